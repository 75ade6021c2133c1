/*
 * Recognizes a vault: a hollow 3x3x3 shell of safe blocks whose block entities all report the same
 * owner, with no other safe block in the surrounding 5x5x5 cube. find starts from any member,
 * guesses a facing and a center, and passes each guess to validate, which returns an immutable
 * Formed or null. Formed maps world positions back to VaultPart cells. centerFor derives a center
 * from one block's stored part and facing without reading the world.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import fr.zalvilio.sanctuary26.anotherworld.block.SafeVaultBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.entity.SafeVaultBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class VaultStructure {
    private VaultStructure() {
    }

    public static Optional<Formed> find(Level level, BlockPos member) {
        // The member must be a safe block because its FACING value is read next.
        if (level == null || member == null || !level.getBlockState(member).is(AnotherWorldBlocks.SAFE_BLOCK)) {
            return Optional.empty();
        }
        Direction preferred = level.getBlockState(member).getValue(SafeVaultBlock.FACING);
        // The block's own facing is tried first, then the other three horizontal ones, so a shell
        // can still be found under a facing that differs from this block's stored one.
        for (Direction facing : List.of(preferred, preferred.getOpposite(), preferred.getClockWise(), preferred.getCounterClockWise())) {
            Direction width = facing.getClockWise();
            // Try every center position the member could belong to
            for (int offsetWidth = -1; offsetWidth <= 1; offsetWidth++) {
                for (int offsetY = -1; offsetY <= 1; offsetY++) {
                    for (int offsetDepth = -1; offsetDepth <= 1; offsetDepth++) {
                        // Each offset guesses the member's cell. For example, offsets (-1,-1,-1)
                        // put the center one step along width, one up and one along facing, making
                        // the member BACK_BOTTOM_LEFT. Offset (0,0,0) fails because validate
                        // rejects a safe block at the center.
                        BlockPos center = member.relative(width, -offsetWidth).below(offsetY).relative(facing, -offsetDepth);
                        Formed formed = validate(level, center, facing);
                        if (formed != null && formed.contains(member)) {
                            return Optional.of(formed);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    public static Optional<Formed> findAtCenter(Level level, BlockPos center) {
        if (level == null || center == null) {
            return Optional.empty();
        }
        // The center itself is hollow, so find starts from each of its four horizontal neighbours,
        // which are shell cells, and only a result centered exactly here is kept.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Optional<Formed> formed = find(level, center.relative(direction))
                    .filter(candidate -> candidate.center().equals(center));
            if (formed.isPresent()) {
                return formed;
            }
        }
        return Optional.empty();
    }

    private static Formed validate(Level level, BlockPos center, Direction facing) {
        UUID owner = null;
        List<BlockPos> members = new ArrayList<>(VaultRules.STRUCTURE_BLOCKS);
        int partMask = 0;
        Direction width = facing.getClockWise();

        for (int depth = 0; depth < 3; depth++) {
            for (int column = 0; column < 3; column++) {
                for (int row = 0; row < 3; row++) {
                    // Grid indices 0 to 2 become offsets -1 to 1 along width, up and facing. For
                    // example, column 0, row 2, depth 2 is one step against width, one up and one
                    // along facing.
                    BlockPos pos = center.relative(width, column - 1).above(row - 1).relative(facing, depth - 1);
                    // The center of the 3x3x3 shell must stay hollow
                    if (column == 1 && row == 1 && depth == 1) {
                        if (level.getBlockState(pos).is(AnotherWorldBlocks.SAFE_BLOCK)) {
                            return null;
                        }
                        continue;
                    }
                    // Every shell cell needs a safe block whose block entity is a
                    // SafeVaultBlockEntity with a non-null owner; the first miss rejects this
                    // center.
                    if (!level.getBlockState(pos).is(AnotherWorldBlocks.SAFE_BLOCK)
                            || !(level.getBlockEntity(pos) instanceof SafeVaultBlockEntity blockEntity)
                            || blockEntity.owner() == null) {
                        return null;
                    }
                    // The first cell's owner becomes the reference, and any cell with a different
                    // owner rejects the structure.
                    if (owner == null) {
                        owner = blockEntity.owner();
                    } else if (!owner.equals(blockEntity.owner())) {
                        return null;
                    }
                    members.add(pos.immutable());
                    // Each cell sets its bit from VaultRules.partIndex, and the finished mask goes
                    // to VaultRules.isCompleteStructureMask.
                    partMask |= 1 << VaultRules.partIndex(column, row, depth);
                }
            }
        }
        if (!VaultRules.isCompleteStructureMask(partMask)) {
            return null;
        }
        // No other safe blocks may touch the structure from outside
        for (int widthOffset = -2; widthOffset <= 2; widthOffset++) {
            for (int yOffset = -2; yOffset <= 2; yOffset++) {
                for (int depthOffset = -2; depthOffset <= 2; depthOffset++) {
                    // Skips the 27 grid cells, leaving the 98 positions within two blocks on every
                    // axis.
                    if (Math.abs(widthOffset) <= 1 && Math.abs(yOffset) <= 1 && Math.abs(depthOffset) <= 1) {
                        continue;
                    }
                    if (level.getBlockState(center.relative(width, widthOffset).above(yOffset).relative(facing, depthOffset))
                            .is(AnotherWorldBlocks.SAFE_BLOCK)) {
                        return null;
                    }
                }
            }
        }
        return new Formed(center.immutable(), owner, List.copyOf(members), facing);
    }

    /**
     * Reverses validate's offset formula using only the state's PART and FACING. For example, a
     * BACK_BOTTOM_LEFT block at (0,0,0) gets a center one step along width, one up and one along
     * facing.
     */
    public static BlockPos centerFor(BlockPos member, BlockState state) {
        VaultPart part = state.getValue(SafeVaultBlock.PART);
        Direction width = state.getValue(SafeVaultBlock.FACING).getClockWise();
        return member.relative(width, 1 - part.column())
                .below(part.row() - 1)
                .relative(state.getValue(SafeVaultBlock.FACING), 1 - part.depth())
                .immutable();
    }

    public record Formed(BlockPos center, UUID owner, List<BlockPos> members, Direction facing) {
        public boolean contains(BlockPos pos) {
            return pos != null && members.contains(pos);
        }

        public VaultPart part(BlockPos pos) {
            Direction width = facing.getClockWise();
            // Projects the offset from the center onto the width and facing axes, then adds 1. For
            // example, facing north with width east, center plus (1,0,-1) gives (2,1,2), which is
            // FRONT_MIDDLE_RIGHT.
            int column = (pos.getX() - center.getX()) * width.getStepX()
                    + (pos.getZ() - center.getZ()) * width.getStepZ() + 1;
            int row = pos.getY() - center.getY() + 1;
            int depth = (pos.getX() - center.getX()) * facing.getStepX()
                    + (pos.getZ() - center.getZ()) * facing.getStepZ() + 1;
            return VaultPart.at(column, row, depth);
        }

        public BlockPos controller() {
            // This is the middle cell of the front face, the FRONT_CENTER cell at (1,1,2).
            return center.relative(facing, 1).immutable();
        }
    }
}
