// Stand-in for Fabric API's ServerLivingEntityEvents: fired after a living entity takes damage or dies.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fabric API also has ALLOW_DAMAGE and ALLOW_DEATH, which can cancel damage or death; this stub
 * has only the two after-events.
 */
public final class ServerLivingEntityEvents {
    public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(
            AfterDamage.class, listeners -> (entity, source, baseDamage, damageTaken, blocked) -> {
                for (AfterDamage listener : listeners) {
                    listener.afterDamage(entity, source, baseDamage, damageTaken, blocked);
                }
            });
    public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(
            AfterDeath.class, listeners -> (entity, source) -> {
                for (AfterDeath listener : listeners) {
                    listener.afterDeath(entity, source);
                }
            });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamage, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource source);
    }
}
