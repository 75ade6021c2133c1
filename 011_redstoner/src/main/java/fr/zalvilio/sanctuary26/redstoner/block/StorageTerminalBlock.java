/*
 * A horizontal directional block with no block entity. Its front faces the player who placed it.
 * Using it opens StorageTerminalMenu at this position for a server player. The rules test shows
 * the network is built from the chest and barrel joined behind the front.
 */
package fr.zalvilio.sanctuary26.redstoner.block;

import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The storage terminal: its front faces the player who placed it, the chests and barrels joined
 * behind it form its network, and using it opens the terminal menu over them.
 */
public class StorageTerminalBlock extends Block {
    /**
     * Limited to the four horizontal directions, so the terminal never faces up or down.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    public StorageTerminalBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Opposite of where the placer looks, so the front faces them: a player looking north gets
        // FACING SOUTH.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a ServerPlayer opens the menu; the client answers SUCCESS without doing anything.
        if (player instanceof ServerPlayer serverPlayer) {
            StorageTerminalMenu.open(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
