/*
 * Checks when a heart row is drawn over a targeted mob. render sets the crouch flag, camera
 * position and crosshair target, then fires the before-translucent-terrain event with a collector
 * that records each submitted texture path. Each case changes one condition and expects an empty
 * list when that condition fails.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryHealthPreviewTest extends HostTest {
    private static List<String> render(boolean crouching, Entity target) {
        // Crouch is set on the server player, and one tick passes before rendering.
        player.setShiftKeyDown(crouching);
        host.tick(1);
        Minecraft client = host.client();
        // The camera is placed 1.62 above the player's feet, so line of sight is measured from eye
        // height.
        Vec3 eye = player.position().add(0.0, 1.62, 0.0);
        client.gameRenderer.mainCamera().setPosition(eye);
        // A null target means no crosshair hit; otherwise the hit point is the target's own
        // position.
        client.hitResult = target == null ? null : new EntityHitResult(target, target.position());
        List<String> submitted = new ArrayList<>();
        // Only the texture path of each submitted node is kept, so the result lists the sprites
        // drawn, in order.
        SubmitNodeCollector collector = (pose, type, renderer) -> submitted.add(type.texture().getPath());
        PoseStack poseStack = new PoseStack();
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker().beforeTranslucentTerrain(new LevelRenderContext() {
            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return collector;
            }
        });
        return submitted;
    }

    private static Chicken chicken() {
        Chicken chicken = EntityType.CHICKEN.create(overworld, null);
        // Placed three blocks along x and one block up from the player, with nothing between
        // unless a test places blocks there.
        chicken.snapTo(player.getX() + 3.0, player.getY() + 1.0, player.getZ(), 0.0F, 0.0F);
        return chicken;
    }

    @Test
    void crouchingAtTargetedMobDrawsHeartRow() {
        // A full-health chicken gives one heart container sprite followed by one full-heart
        // sprite.
        assertEquals(List.of("textures/gui/sprites/hud/heart/container.png", "textures/gui/sprites/hud/heart/full.png"),
                render(true, chicken()));
    }

    @Test
    void previewNeedsCrouchLivingNonPlayerTargetInSightAndVisibleHud() {
        assertEquals(List.of(), render(false, chicken()));
        assertEquals(List.of(), render(true, null));
        // The client player is itself a player, so it gets no preview.
        assertEquals(List.of(), render(true, host.client().player));
        Chicken dead = chicken();
        dead.setHealth(0.0F);
        assertEquals(List.of(), render(true, dead));
        // The HUD is hidden for one render and then shown again, so the later cases are not
        // affected.
        host.client().gui.hud.setHidden(true);
        assertEquals(List.of(), render(true, chicken()));
        host.client().gui.hud.setHidden(false);
        // Two stone blocks at x plus 1.5, one and two above the feet, sit between the eye and the
        // chicken, so the preview must be empty.
        BlockPos wall = BlockPos.containing(player.getX() + 1.5, player.getY() + 1.0, player.getZ());
        overworld.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        overworld.setBlockAndUpdate(wall.above(), Blocks.STONE.defaultBlockState());
        assertEquals(List.of(), render(true, chicken()));
        // Removing the wall brings back both sprites, which shows the wall alone was blocking
        // them.
        overworld.setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
        overworld.setBlockAndUpdate(wall.above(), Blocks.AIR.defaultBlockState());
        assertEquals(2, render(true, chicken()).size());
    }
}
