// Stand-in for Minecraft 26.1.2's JukeboxBlockEntity: holds the jukebox's record (playing its song is not modelled).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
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
}
