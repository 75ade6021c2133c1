/*
 * Puts the NotchCombatApi engine into effect with real world effects. It also registers the
 * fireball entity type when the class loads. initialize() hands a single engine instance to
 * NotchCombatApi. The caller then runs telegraph() for the warning effects and execute() for the
 * attack itself, with the same level, boss, target and attack. Melee and lightning share
 * pushAway() for knockback, and knockback is given only when the damage call reports a hit. The
 * class holds no state beyond the entity type and the initialization flag.
 */
package fr.zalvilio.sanctuary26.ouch.notch;

import fr.zalvilio.sanctuary26.itsalive.api.notch.NotchCombatApi;
import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.ouch.entity.NotchFireballEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

/** Server implementation of the generic Notch API backed by real Minecraft entities and effects. */
public final class OuchNotchCombat implements NotchCombatApi.Engine {
    private static final Identifier FIREBALL_ID = OuchMod.id("notch_fireball");
    private static final ResourceKey<EntityType<?>> FIREBALL_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, FIREBALL_ID);
    /**
     * The fireball type is registered as soon as the class loads. It is 1×1 blocks, syncs position
     * every tick for smooth flight, and is never written to disk. It also has no loot table.
     */
    public static final EntityType<NotchFireballEntity> FIREBALL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            FIREBALL_ID,
            EntityType.Builder.<NotchFireballEntity>of(NotchFireballEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .noSave()
                    .noLootTable()
                    .build(FIREBALL_KEY)
    );
    private static boolean initialized;

    private OuchNotchCombat() {}

    /**
     * The flag makes repeat calls do nothing, so the engine is registered with NotchCombatApi
     * once.
     */
    public static void initialize() {
        if (initialized) return;
        initialized = true;
        NotchCombatApi.register(new OuchNotchCombat());
        OuchMod.LOGGER.debug("[{}] Registered the Notch Titan combat engine.", "Ouch");
    }

    @Override
    public void telegraph(
            ServerLevel level,
            LivingEntity boss,
            LivingEntity target,
            NotchCombatApi.Attack attack
    ) {
        // Only FIREBALL and LIGHTNING get a warning; MELEE matches neither branch and plays
        // nothing. The fireball warning is centred on the boss, and the lightning warning is
        // centred on the target.
        if (attack == NotchCombatApi.Attack.FIREBALL) {
            level.sendParticles(
                    ParticleTypes.FLAME,
                    boss.getX(), boss.getEyeY(), boss.getZ(),
                    28,
                    0.7, 1.0, 0.7,
                    0.035
            );
            level.playSound(
                    null,
                    boss.blockPosition(),
                    SoundEvents.BLAZE_SHOOT,
                    SoundSource.HOSTILE,
                    0.9F,
                    0.55F
            );
        } else if (attack == NotchCombatApi.Attack.LIGHTNING) {
            // The sparks sit 0.1 above the target's feet, with a wide, flat spread of 1.25
            // horizontally and 0.06 vertically, so they mark the ground where the bolt will land.
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    target.getX(), target.getY() + 0.1, target.getZ(),
                    42,
                    1.25, 0.06, 1.25,
                    0.08
            );
            level.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.TRIDENT_THUNDER.value(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.35F
            );
        }
    }

    @Override
    public void execute(
            ServerLevel level,
            LivingEntity boss,
            LivingEntity target,
            NotchCombatApi.Attack attack
    ) {
        switch (attack) {
            case MELEE -> melee(level, boss, target);
            case FIREBALL -> fireball(level, boss, target);
            case LIGHTNING -> lightning(level, boss, target);
        }
    }

    private static void melee(ServerLevel level, LivingEntity boss, LivingEntity target) {
        boss.swing(InteractionHand.MAIN_HAND);
        // The knockback and particles run only if hurtServer returns true, meaning the 18 damage
        // actually landed. A hit that is blocked or cancelled returns early with only the arm
        // swing shown.
        if (!target.hurtServer(level, level.damageSources().mobAttack(boss), 18.0F)) return;
        pushAway(boss, target, 1.4, 0.48);
        level.sendParticles(
                ParticleTypes.EXPLOSION,
                target.getX(), target.getY() + 1.0, target.getZ(),
                4,
                0.35, 0.55, 0.35,
                0.02
        );
    }

    private static void fireball(ServerLevel level, LivingEntity boss, LivingEntity target) {
        // The fireball spawns 1.5 blocks ahead of the boss's eyes along its look direction, so it
        // does not start inside the boss. It is aimed at the target's eyes as a unit vector.
        Vec3 origin = boss.getEyePosition().add(boss.getLookAngle().scale(1.5));
        Vec3 aim = target.getEyePosition().subtract(origin).normalize();
        NotchFireballEntity projectile = new NotchFireballEntity(level, boss, aim);
        projectile.setPos(origin);
        level.addFreshEntity(projectile);
    }

    private static void lightning(ServerLevel level, LivingEntity boss, LivingEntity target) {
        LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(
                level,
                EntitySpawnReason.TRIGGERED
        );
        if (lightning != null) {
            // The bolt is visual-only, so vanilla lightning deals no damage of its own. The 7
            // damage below is applied directly and still happens even if the bolt could not be
            // created.
            lightning.setVisualOnly(true);
            lightning.setPos(target.position());
            level.addFreshEntity(lightning);
        }
        if (target.hurtServer(level, level.damageSources().lightningBolt(), 7.0F)) {
            pushAway(boss, target, 1.0, 0.35);
        }
    }

    /**
     * Knockback is horizontal away from the boss plus a fixed vertical lift. For example, with the
     * boss at (0,64,0), the target at (3,65,4) and strength 1.4, the flattened offset (3,0,4)
     * normalizes to (0.6,0,0.8) and scales to (0.84,0,1.12). The push is then (0.84, 0.48, 1.12).
     */
    private static void pushAway(LivingEntity boss, LivingEntity target, double strength, double lift) {
        Vec3 horizontal = target.position().subtract(boss.position()).multiply(1.0, 0.0, 1.0);
        // When the target stands almost exactly on the boss's column (squared distance under
        // 1e-6), the offset is too small to give a direction. In that case the boss's flattened
        // look direction is used instead.
        if (horizontal.lengthSqr() < 1.0e-6) horizontal = boss.getLookAngle().multiply(1.0, 0.0, 1.0);
        horizontal = horizontal.normalize().scale(strength);
        target.push(horizontal.x, lift, horizontal.z);
    }
}
