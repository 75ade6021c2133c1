/*
 * Tests block rules that act over time or by looking around them, on the shared test server. Moss
 * on wood grows one level at a time under random ticks, either from water below or from a mossier
 * neighbour, while the tick speed is raised and then put back. A mirror block entity casts rays
 * from a camera point to find the colour each face reflects, keeps that result within a tick, and
 * also backs the rainbow blocks, whose tint comes from their colour.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Blocks with rules of their own: progressive moss and mirrors. */
class AnotherWorldBlocksTest extends HostTest {
    /**
     * Offsets are taken from the player's current block position in the shared world.
     */
    static BlockPos at(int dx, int dy, int dz) {
        return player.blockPosition().offset(dx, dy, dz);
    }

    @Test
    void mossyWoodGrowsItsMossNearWaterOrMossierWoodOnRandomTicks() {
        BlockPos wet = at(-3, 0, 0);
        BlockPos next = wet.east();
        BlockPos dry = at(-3, 0, 6);
        // The planks get water below them while the stripped log is kept dry, so the two show
        // growth with water and without it.
        host.use(wet, "anotherworld:mossy_planks", 1);
        host.use(dry, "anotherworld:stripped_mossy_log", 1);
        overworld.setBlockAndUpdate(wet.below(), Blocks.WATER.defaultBlockState());
        // A random tick speed of 4096 makes random ticks frequent enough for growth within a few
        // hundred game ticks.
        overworld.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 4096);
        // Each random tick grows it with a chance of 1 in 4: at least 60 ticks, then until grown (600 at most).
        for (int tick = 0; tick < 60 || tick < 600 && overworld.getBlockState(wet).getValue(MossGrowth.LEVEL) < 3; tick++) {
            host.tick(1);
        }
        // Level 3 is the top level, and a block at that level no longer takes random ticks.
        assertEquals(3, overworld.getBlockState(wet).getValue(MossGrowth.LEVEL));
        assertFalse(overworld.getBlockState(wet).isRandomlyTicking());
        assertEquals(0, overworld.getBlockState(dry).getValue(MossGrowth.LEVEL));
        // Moss spreads from the grown planks to a log beside them.
        host.use(next, "anotherworld:mossy_log", 1);
        // Stone replaces the water, so the new log can only get its moss from the grown planks
        // beside it.
        overworld.setBlockAndUpdate(wet.below(), Blocks.STONE.defaultBlockState());
        for (int tick = 0; tick < 60 || tick < 600 && overworld.getBlockState(next).getValue(MossGrowth.LEVEL) < 3; tick++) {
            host.tick(1);
        }
        // The vanilla random tick speed of 3 is set back before the checks.
        overworld.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 3);
        assertEquals(3, overworld.getBlockState(next).getValue(MossGrowth.LEVEL));
        // Growing moss keeps the log's axis, here the upright Y axis it was placed with.
        assertEquals(Direction.Axis.Y, overworld.getBlockState(next).getValue(ProgressiveMossPillarBlock.AXIS));
        assertEquals(0, overworld.getBlockState(dry).getValue(MossGrowth.LEVEL));
    }

    @Test
    void aMirrorReflectsTheFirstBlockItsFaceSeesAndRainbowBlocksShareItsBlockEntity() {
        BlockPos mirror = at(0, 3, 8);
        overworld.setBlockAndUpdate(mirror, AnotherWorldBlocks.MIRROR.defaultBlockState());
        // The ruby block stands three cells north of the mirror, with empty cells between them.
        overworld.setBlockAndUpdate(mirror.offset(0, 0, -3), AnotherWorldBlocks.RUBY_BLOCK.defaultBlockState());
        MirrorBlockEntity entity = assertInstanceOf(MirrorBlockEntity.class, overworld.getBlockEntity(mirror));
        // The camera sits 1.5 blocks north of the mirror's centre, between the mirror and the ruby
        // block.
        Vec3 camera = Vec3.atCenterOf(mirror).add(0.0D, 0.0D, -1.5D);
        entity.refreshRaycastReflectionCache(overworld, camera, 2.25D);
        // The north face sees the ruby block and reflects its red map colour.
        assertEquals(MapColor.COLOR_RED.col, entity.reflectionColor(Direction.NORTH));
        // Nothing lies above the mirror, so its top face reflects SKY_COLOR.
        assertEquals(MirrorBlockEntity.SKY_COLOR, entity.reflectionColor(Direction.UP));
        // Within the same tick the cache is kept, even if the scene changes.
        overworld.removeBlock(mirror.offset(0, 0, -3), false);
        entity.refreshRaycastReflectionCache(overworld, camera, 2.25D);
        assertEquals(MapColor.COLOR_RED.col, entity.reflectionColor(Direction.NORTH));
        // After one tick the cache is rebuilt, and the north face now sees open sky.
        host.tick(1);
        entity.refreshRaycastReflectionCache(overworld, camera, 2.25D);
        assertEquals(MirrorBlockEntity.SKY_COLOR, entity.reflectionColor(Direction.NORTH));

        BlockPos rainbow = mirror.above(2);
        overworld.setBlockAndUpdate(rainbow, AnotherWorldBlocks.RAINBOW_BLOCKS.get("lime").defaultBlockState());
        // A rainbow block carries the same MirrorBlockEntity type as the mirror.
        assertInstanceOf(MirrorBlockEntity.class, overworld.getBlockEntity(rainbow));
        // The lime block's tint is 0x80C71F, while the plain mirror has no tint at all.
        assertEquals(0x80C71F, AnotherWorldBlocks.rainbowTint(overworld.getBlockState(rainbow).getBlock()).getAsInt());
        assertTrue(AnotherWorldBlocks.rainbowTint(AnotherWorldBlocks.MIRROR).isEmpty());
    }
}
