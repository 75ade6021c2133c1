// Stand-in for Minecraft 26.1.2's BlockGetter: reads block states and block entities by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    int getMinY();

    int getHeight();

    @Override
    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isInsideBuildHeight(int y) {
        return y >= getMinY() && y <= getMaxY();
    }

    default boolean isInsideBuildHeight(BlockPos pos) {
        return isInsideBuildHeight(pos.getY());
    }

    /**
     * Walks the ray in 1/16-block steps; the first block that blocks motion is hit (whole-block shapes), where the
     * ray crosses the face it came through. An outline or visual clip hits any block but air and fluids (buttons too).
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 16.0));
        BlockPos previous = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            BlockState state = getBlockState(pos);
            if (context.block() == ClipContext.Block.COLLIDER ? state.blocksMotion() : !state.isAir() && !state.liquid()) {
                Direction face = Direction.UP;
                for (Direction direction : Direction.values()) {
                    if (pos.relative(direction).equals(previous)) {
                        face = direction;
                    }
                }
                if (!pos.equals(previous)) {
                    point = faceCrossing(from, delta, pos, face);
                }
                return new BlockHitResult(point, face, pos, false);
            }
            previous = pos;
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    /** Where the ray from + t * delta crosses the plane of the block's face. */
    private static Vec3 faceCrossing(Vec3 from, Vec3 delta, BlockPos pos, Direction face) {
        Direction.Axis axis = face.getAxis();
        double start = axis == Direction.Axis.X ? from.x : axis == Direction.Axis.Y ? from.y : from.z;
        double step = axis == Direction.Axis.X ? delta.x : axis == Direction.Axis.Y ? delta.y : delta.z;
        int corner = axis == Direction.Axis.X ? pos.getX() : axis == Direction.Axis.Y ? pos.getY() : pos.getZ();
        double plane = corner + (face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? 1.0D : 0.0D);
        return step == 0.0D ? from : from.add(delta.scale((plane - start) / step));
    }
}
