/*
 * Holds one replaceable combat engine for the Notch boss and forwards telegraph and execute calls
 * to it. The static engine field starts as the built-in NOOP engine, so telegraph or execute can
 * be called before any registration and those calls simply do nothing. register swaps in the real
 * engine once and sets the registered flag; any later call throws. Both forwarding methods read
 * the engine field at call time, so calls made after registration reach the new engine.
 */
package fr.zalvilio.sanctuary26.itsalive.api.notch;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Pluggable combat engine for the Notch boss.
 *
 * <p>Calls go to a no-op engine until an implementation is registered;
 * only one engine may ever be registered.</p>
 */
public final class NotchCombatApi {
    public enum Attack {
        MELEE,
        FIREBALL,
        LIGHTNING
    }

    /**
     * Each attack has two hooks: telegraph for the warning and execute for the effect. This
     * interface puts no order between them; the caller decides it.
     */
    public interface Engine {
        Engine NOOP = new Engine() {
            @Override
            public void telegraph(
                ServerLevel level,
                LivingEntity boss,
                LivingEntity target,
                Attack attack
            ) {
            }

            @Override
            public void execute(
                ServerLevel level,
                LivingEntity boss,
                LivingEntity target,
                Attack attack
            ) {
            }
        };

        void telegraph(
            ServerLevel level,
            LivingEntity boss,
            LivingEntity target,
            Attack attack
        );

        void execute(
            ServerLevel level,
            LivingEntity boss,
            LivingEntity target,
            Attack attack
        );
    }

    private static Engine engine = Engine.NOOP;
    private static boolean registered;

    private NotchCombatApi() {
    }

    /**
     * The null check comes before the flag check, so a null argument throws without using up the
     * single registration.
     */
    public static synchronized void register(Engine implementation) {
        Objects.requireNonNull(implementation, "implementation");

        if (registered) {
            throw new IllegalStateException(
                "A Notch combat engine is already registered"
            );
        }

        engine = implementation;
        registered = true;
    }

    public static void telegraph(
        ServerLevel level,
        LivingEntity boss,
        LivingEntity target,
        Attack attack
    ) {
        engine.telegraph(level, boss, target, attack);
    }

    public static void execute(
        ServerLevel level,
        LivingEntity boss,
        LivingEntity target,
        Attack attack
    ) {
        engine.execute(level, boss, target, attack);
    }
}
