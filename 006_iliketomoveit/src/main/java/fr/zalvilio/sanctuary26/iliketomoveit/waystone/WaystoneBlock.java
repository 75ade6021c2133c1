package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneTeleportation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A waystone: using it opens the waystone screen, whose rules live in {@link WaystoneTeleportation}. */
public final class WaystoneBlock extends Block {
    public WaystoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The server registers, discovers and lists the stones; the client only confirms the click.
        if (player instanceof ServerPlayer serverPlayer) {
            WaystoneTeleportation.open(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
