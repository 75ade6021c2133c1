/*
 * Plays a client-only firework burst that draws a skin-face portrait as a wall of coloured dust.
 * explode plays the blast sound and a flash, then builds a vertical plane turned horizontally
 * toward the camera. It emits a 2x2 grid of sparks for each portrait pixel, each drifting outward
 * and given a fixed lifetime through a particle accessor. The burst size comes from the rocket's
 * UUID, and the public size helpers expose the same choice.
 */
package fr.zalvilio.sanctuary26.onlyfun.client;

import fr.zalvilio.sanctuary26.onlyfun.item.SkinFacePortrait;
import fr.zalvilio.sanctuary26.onlyfun.mixin.client.ParticleLifetimeAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.Vec3;

public final class SkinFaceFireworkClient {
    /**
     * Spacing in blocks between portrait pixels; with 8 columns the sparks span ±3.75 pixels, so
     * about ±6.9 blocks at this step or ±10.1 at LARGE_PIXEL.
     */
    public static final double PIXEL = 1.85D;
    public static final double LARGE_PIXEL = 2.70D;
    public static final float SPARK_SIZE = 3.6F;
    public static final float LARGE_SPARK_SIZE = 5.15F;
    public static final int SPARK_LIFETIME_TICKS = 38;
    /**
     * Each portrait pixel is split into SUBPIXELS × SUBPIXELS sparks, so an 8×8 portrait emits 256
     * particles.
     */
    private static final int SUBPIXELS = 2;

    private SkinFaceFireworkClient() {
    }

    public static void explode(FireworkRocketEntity rocket) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.particleEngine == null) return;

        Vec3 center = rocket.position();
        RandomSource random = rocket.level().getRandom();
        // Pitch varies between 0.95 and 1.05, and the final true delays the sound by the
        // listener's distance.
        client.level.playLocalSound(
                center.x,
                center.y,
                center.z,
                SoundEvents.FIREWORK_ROCKET_BLAST,
                SoundSource.AMBIENT,
                20.0F,
                0.95F + random.nextFloat() * 0.1F,
                true
        );
        client.level.addParticle(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFFFF), center.x, center.y, center.z, 0.0D, 0.0D, 0.0D);

        // Build a vertical plane facing the camera horizontally
        Vec3 toCamera = facing(client, center);
        Vec3 right = toCamera.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 0.000001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        right = right.normalize();
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);

        SkinFacePortrait portrait = SkinFacePortrait.of(rocket.getItem());
        // Rockets without a portrait still get the sound and flash, but no face.
        if (portrait == null) return;
        int[] pixels = portrait.portrait();
        int width = 8;
        int height = portrait.portraitHeight();
        boolean large = largeBurst(rocket);
        double pixelStep = burstPixel(large);
        float sparkSize = burstSparkSize(large);
        double halfWidth = (width - 1) / 2.0D;
        double halfHeight = (height - 1) / 2.0D;
        double subpixelStep = 1.0D / SUBPIXELS;

        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                int argb = visibleSpark(pixels[py * width + px]);
                DustParticleOptions dust = new DustParticleOptions(argb, sparkSize);
                for (int sy = 0; sy < SUBPIXELS; sy++) {
                    for (int sx = 0; sx < SUBPIXELS; sx++) {
                        // Centres the grid on the rocket: with width 8, halfWidth is 3.5, so px 0,
                        // sx 0 gives -3.75 and px 7, sx 1 gives 3.75; localY mirrors this with
                        // rows counted downward, so row 0 is the top.
                        double localX = px - halfWidth + (sx + 0.5D) * subpixelStep - 0.5D;
                        double localY = halfHeight - py - (sy + 0.5D) * subpixelStep + 0.5D;
                        Vec3 offset = right.scale(localX * pixelStep).add(up.scale(localY * pixelStep));
                        Vec3 pos = center.add(offset);
                        // Velocity is 5% of the offset, so outer sparks move outward faster and
                        // the face grows as it fades.
                        Vec3 delta = offset.scale(0.05D);
                        Particle particle = client.particleEngine.createParticle(dust, pos.x, pos.y, pos.z, delta.x, delta.y, delta.z);
                        if (particle != null) {
                            ((ParticleLifetimeAccessor) particle).onlyfun$setLifetime(SPARK_LIFETIME_TICKS);
                        }
                    }
                }
            }
        }
    }

    public static boolean largeBurst(FireworkRocketEntity rocket) {
        // Uses the lowest bit of the UUID, so a given rocket gets the same size on every call
        // without a shared random source.
        return (rocket.getUUID().getLeastSignificantBits() & 1L) != 0L;
    }

    public static double burstPixel(boolean large) {
        return large ? LARGE_PIXEL : PIXEL;
    }

    public static float burstSparkSize(boolean large) {
        return large ? LARGE_SPARK_SIZE : SPARK_SIZE;
    }

    private static Vec3 facing(Minecraft client, Vec3 center) {
        Vec3 camera = client.gameRenderer.mainCamera().position();
        // Drops the height difference so the plane stays upright; within 0.01 blocks horizontally
        // of the camera it falls back to +Z.
        Vec3 horizontal = new Vec3(center.x - camera.x, 0.0D, center.z - camera.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.normalize();
    }

    // Near-black pixels are lifted to dark grey so they stay visible in the night sky
    private static int visibleSpark(int argb) {
        int red = (argb >> 16) & 0xFF;
        int green = (argb >> 8) & 0xFF;
        int blue = argb & 0xFF;
        // The channel sum must be below 24: (10, 5, 8) totals 23 and is replaced by the fixed
        // grey, while (10, 5, 9) is kept.
        if (red + green + blue < 24) return 0x2A2A2A;
        return argb;
    }
}
