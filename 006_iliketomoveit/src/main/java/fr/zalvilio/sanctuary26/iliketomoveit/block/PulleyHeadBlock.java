package fr.zalvilio.sanctuary26.iliketomoveit.block;

import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PulleyHeadBlockEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.pulley.PulleyHeadController;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One end of a pulley rope. Using a head links it (the first use picks it, the second links the
 * pair) or, once linked, carries the player along the rope to the other head; sneaking relinks it.
 */
public final class PulleyHeadBlock extends Block implements EntityBlock {
    public PulleyHeadBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PulleyHeadBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            PulleyHeadController.use(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
