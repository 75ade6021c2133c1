/*
 * Client-side tests that drive input through the host and then read world and particle state
 * directly. Pressing a named key drops one ball item near the player, a firework item used on
 * stone gives one rocket that is removed on a fixed tick, and holding jump while riding an
 * aircraft with a chicken aboard raises its vertical speed. Each test acts through host calls,
 * advances time with host.tick, and asserts on the shared overworld, player or client fields from
 * HostTest.
 */
package fr.zalvilio.sanctuary26.onlyfun.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;
import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

@HostTest.Client
class OnlyFunClientTest extends HostTest {
    @Test
    void theJKeyStartsTheShitActionOnTheServer() {
        host.key("shit");
        // The box is the player's block grown by 3 on every side. Exactly one ball is expected, so
        // a leftover ball from an earlier action would also break this count.
        assertEquals(1, overworld.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(3),
                item -> item.getItem().is(AbjectionRegistries.SHIT_BALL)).size());
    }

    @Test
    void theSparkleFireworkBurstsEarlyIntoNourrasFaceOnTheClient() {
        BlockPos floor = new BlockPos(0, 70, 20);
        overworld.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        host.use(floor, "onlyfun:sparkle_firework", 1);
        List<FireworkRocketEntity> rockets = overworld.getEntitiesOfClass(FireworkRocketEntity.class, new AABB(floor).inflate(2));
        assertEquals(1, rockets.size());
        // The list is cleared once the rocket exists and read again after ticking, so the count
        // covers only particles added during the ticks below.
        List<Particle> particles = host.client().particleEngine.particles();
        particles.clear();

        // Removal is pinned to the 36th tick: the rocket is still there after 35 ticks and gone
        // after one more. The burst then has to leave 8 × 10 × 4 = 320 particles with the spark
        // lifetime.
        host.tick(35);
        assertFalse(rockets.getFirst().isRemoved());
        host.tick(1);
        assertTrue(rockets.getFirst().isRemoved());
        // The shit stream started by the J key sends its own particles meanwhile; the burst's sparks live longer.
        assertEquals(8 * 10 * 4, particles.stream()
                .filter(particle -> particle.getLifetime() == SkinFaceFireworkClient.SPARK_LIFETIME_TICKS).count());
    }

    @Test
    void holdingJumpInABoatWithAChickenLiftsIt() {
        // The aircraft and the chicken spawn at the same block. The player is snapped to the block
        // centre beside it (0.5, -39.5) before mounting, and both then ride the same aircraft.
        AircraftEntity boat = ILikeToMoveItEntityTypes.AIRCRAFT.spawn(overworld, new BlockPos(0, 150, -40), EntitySpawnReason.COMMAND);
        player.snapTo(0.5, 150, -39.5, 0.0F, 0.0F);
        player.startRiding(boat);
        Chicken chicken = EntityType.CHICKEN.spawn(overworld, new BlockPos(0, 150, -40), EntitySpawnReason.COMMAND);
        chicken.startRiding(boat);

        // Jump is held through the client's key mapping. After three ticks the upward speed must
        // be at least 0.10.
        host.client().options.keyJump.setDown(true);
        host.tick(3);
        double held = boat.getDeltaMovement().y;
        assertTrue(held >= 0.10);
        // The server lifts it too, from the input the client sent.
        boat.setDeltaMovement(0.0, -0.5, 0.0);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        assertEquals(0.10, boat.getDeltaMovement().y, 1.0E-9);
        host.client().options.keyJump.setDown(false);
        host.tick(3);
        // After jump is released, three more ticks must bring the vertical speed more than 0.1
        // below the held value. For example, with held 0.12 it must fall under 0.02. The player
        // then dismounts.
        assertTrue(boat.getDeltaMovement().y < held - 0.1);
        player.stopRiding();
    }
}
