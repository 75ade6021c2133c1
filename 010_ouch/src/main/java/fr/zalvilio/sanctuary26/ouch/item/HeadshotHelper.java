/*
 * Decides whether a hit point counts as a headshot and plays that hit's feedback; CreeperlockItem
 * uses both.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class HeadshotHelper {
    /**
     * Fraction of the bounding-box height, measured from the bottom, where the head zone begins.
     */
    static final double HEAD_ZONE_START = 0.72;

    private HeadshotHelper() {
    }

    static boolean isHeadshot(LivingEntity target, Vec3 hitLocation) {
        AABB bounds = target.getBoundingBox();
        // The 0.1 floor keeps a flat box from dividing by zero. Example: a 1.8-tall box hit 1.4
        // above its bottom gives about 0.78, a headshot; a hit 1.2 above gives about 0.67, not
        // one.
        double height = Math.max(0.1, bounds.maxY - bounds.minY);
        double normalizedY = (hitLocation.y - bounds.minY) / height;
        return normalizedY >= HEAD_ZONE_START;
    }

    static void feedback(ServerLevel level, LivingEntity target, Vec3 hitLocation) {
        level.sendParticles(ParticleTypes.ENCHANTED_HIT, hitLocation.x, hitLocation.y, hitLocation.z, 8, 0.1, 0.08, 0.1, 0.08);
        level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.65F, 1.25F);
    }
}
