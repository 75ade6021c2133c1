// Stand-in for Minecraft 26.1.2's JukeboxBlockEntity: holds the jukebox's record and pops it out (playing its song is not modelled).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.JUKEBOX, pos, state);
    }

    public ItemStack getTheItem() {
        return item;
    }

    /** Keeps the record and sets the block's HAS_RECORD to match. */
    public void setTheItem(ItemStack item) {
        this.item = item;
        setChanged();
        if (level != null) {
            level.setBlockAndUpdate(worldPosition, getBlockState().setValue(JukeboxBlock.HAS_RECORD, !item.isEmpty()));
        }
    }

    /** On a server the record leaves: the jukebox is empty (HAS_RECORD off, so its playing stops) and the record lies on top of it. */
    public void popOutTheItem() {
        if (level instanceof ServerLevel && !item.isEmpty()) {
            ItemStack record = item;
            setTheItem(ItemStack.EMPTY);
            level.addFreshEntity(new ItemEntity(level, worldPosition.getX() + 0.5D, worldPosition.getY() + 1.01D,
                    worldPosition.getZ() + 0.5D, record));
        }
    }
}
