// Stand-in for Minecraft 26.1.2's LecternBlockEntity: the book on a lectern, dropped when the lectern goes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.LECTERN, pos, state);
    }

    public ItemStack getBook() {
        return book;
    }

    public boolean hasBook() {
        return !book.isEmpty();
    }

    /**
     * Keeps no page; the game also resets the open page to the first.
     */
    public void setBook(ItemStack book) {
        this.book = book;
        setChanged();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && !book.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, book.copy()));
            book = ItemStack.EMPTY;
        }
    }

    /**
     * No page is saved; the game also stores the open page with the book.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        if (!book.isEmpty()) {
            output.store("Book", ItemStack.CODEC, book);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        book = input.read("Book", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
