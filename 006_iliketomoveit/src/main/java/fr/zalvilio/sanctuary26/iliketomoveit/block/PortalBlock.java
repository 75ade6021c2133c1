package fr.zalvilio.sanctuary26.iliketomoveit.block;

import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PortalBlockEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.portal.PortalTeleporter;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.TeleportTransition;

/**
 * The portal surface inside a lit frame. The generic portal reads its route from its block entity,
 * a legacy portal is pinned to one route; an entity standing inside is sent on through
 * {@link PortalTeleporter}.
 */
public final class PortalBlock extends Block implements EntityBlock, Portal {
    /** The frame's horizontal axis, X or Z. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    private final Identifier fixedDefinition;

    public PortalBlock(Properties properties, Identifier fixedDefinition) {
        super(properties);
        this.fixedDefinition = fixedDefinition;
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PortalBlockEntity(pos, state);
    }

    /** The pinned route, else the one stored by ignition in the block entity at pos. */
    public Optional<Identifier> definitionId(Level level, BlockPos pos) {
        if (fixedDefinition != null) {
            return Optional.of(fixedDefinition);
        }
        return level.getBlockEntity(pos) instanceof PortalBlockEntity portal ? portal.definitionId() : Optional.empty();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier,
            boolean intersects) {
        if (!level.isClientSide() && entity.canUsePortal(false)) {
            entity.setAsInsidePortal(this, pos);
        }
    }

    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return PortalTeleporter.destination(level, entity, pos, this);
    }
}
