/*
 * Listens to the after-death event so that a player killing a hostile mob may drop a Codex page
 * and, in a separate roll, a full Codex. Each roll draws from the level's random source, and only
 * 0 wins: the page drops with chance 1 in 12 and the codex with chance 1 in 256. Both can drop
 * from the same kill.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;

public final class CanapliaCodexDrops {
    public static final int PAGE_DROP_DENOMINATOR = 12;
    public static final int CODEX_DROP_DENOMINATOR = 256;

    private static boolean initialized;

    private CanapliaCodexDrops() {
    }

    /**
     * The flag stops a second call from registering another listener, which would double every
     * roll.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Non-Enemy entities, client-side levels and deaths not credited to a server player
            // return before any random number is drawn.
            if (!(entity instanceof Enemy) || !(entity.level() instanceof ServerLevel level)
                || !(damageSource.getEntity() instanceof ServerPlayer)) {
                return;
            }
            if (dropsPage(level.getRandom().nextInt(PAGE_DROP_DENOMINATOR))) {
                entity.spawnAtLocation(
                    level,
                    new ItemStack(CanapliaContent.CODEX_PAGE)
                );
            }
            if (dropsCodex(level.getRandom().nextInt(CODEX_DROP_DENOMINATOR))) {
                entity.spawnAtLocation(
                    level,
                    new ItemStack(CanapliaContent.CODEX)
                );
            }
        });
    }

    /**
     * These take a roll and use no randomness, so each roll maps straight to a result: 0 drops,
     * and 1 to 11 does not.
     */
    static boolean dropsPage(int roll) {
        return roll == 0;
    }

    static boolean dropsCodex(int roll) {
        return roll == 0;
    }
}
