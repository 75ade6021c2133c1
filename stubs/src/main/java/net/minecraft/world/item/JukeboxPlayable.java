// Stand-in for Minecraft 26.1.2's JukeboxPlayable: the item component of a record, and its insertion into a jukebox.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public record JukeboxPlayable(ResourceKey<JukeboxSong> song) {
    /**
     * Puts one of the stack (a record) into the empty jukebox at the position: on the server the jukebox takes it and
     * shows HAS_RECORD. Anything else lets the game go on with an empty hand.
     */
    public static InteractionResult tryInsertIntoJukebox(Level level, BlockPos pos, ItemStack stack, Player player) {
        BlockState state = level.getBlockState(pos);
        if (stack.get(DataComponents.JUKEBOX_PLAYABLE) == null || !state.is(Blocks.JUKEBOX)
                || state.getValue(JukeboxBlock.HAS_RECORD)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox) {
            ItemStack record = stack.copyWithCount(1);
            stack.consume(1, player);
            jukebox.setTheItem(record);
        }
        return InteractionResult.SUCCESS;
    }
}
