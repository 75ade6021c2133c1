// Stand-in for Minecraft 26.1.2's DamageSources: builds damage sources over the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** The damage types in use; the vanilla ones are registered on first use (the game loads them as data). */
    public static final Registry<DamageType> REGISTRY = new MappedRegistry<>(Registries.DAMAGE_TYPE);

    private static synchronized Holder<DamageType> type(ResourceKey<DamageType> key) {
        return REGISTRY.get(key).<Holder<DamageType>>map(holder -> holder)
                .orElseGet(() -> REGISTRY.add(key, new DamageType(key.identifier().getPath())));
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity causing) {
        return new DamageSource(type(key), causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    /** Shot by the projectile, on behalf of its owner. */
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return new DamageSource(type(DamageTypes.MOB_PROJECTILE), projectile, owner);
    }

    /** An explosion set off by direct (the exploding thing) on behalf of causing. */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(type(DamageTypes.EXPLOSION), direct, causing);
    }

    /** Shot by the arrow, on behalf of its owner. */
    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(type(DamageTypes.ARROW), arrow, owner);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.LIGHTNING_BOLT, null);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE, null);
    }

    /** Out of air under water. */
    public DamageSource drown() {
        return source(DamageTypes.DROWN, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource sonicBoom(Entity attacker) {
        return source(DamageTypes.SONIC_BOOM, attacker);
    }

}
