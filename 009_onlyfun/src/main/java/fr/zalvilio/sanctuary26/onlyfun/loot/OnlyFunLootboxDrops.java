/*
 * Gives players a chance at a lootbox item when they kill a mob, via a server-side death listener.
 * initialize registers afterDeath once. afterDeath filters the entity, finds a player killer, and
 * makes a one-in-N roll whose N depends on the mob kind. On success it calls rollLootboxSource to
 * pick the lootbox kind by weight and drops the matching item where the mob died.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;
import fr.zalvilio.sanctuary26.sanctuary.api.entity.SanctuaryEntityPolicy;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;

public final class OnlyFunLootboxDrops {
    /**
     * The drop chance is one in the denominator, so zombies drop most often and non-monster mobs
     * least often.
     */
    public static final int ZOMBIE_DROP_DENOMINATOR = 24;
    public static final int MONSTER_DROP_DENOMINATOR = 32;
    public static final int OTHER_MOB_DROP_DENOMINATOR = 64;
    /**
     * The four weights sum to 10,000, so the lootbox odds are 93.99% normal, 5.5% cape, 0.49%
     * spawn egg and 0.02% anomaly.
     */
    public static final int NORMAL_WEIGHT = 9_399;
    public static final int CAPE_WEIGHT = 550;
    public static final int SPAWN_EGG_WEIGHT = 49;
    public static final int ANOMALY_WEIGHT = 2;
    /**
     * Keeps a repeated initialize call from registering the death listener twice, which would
     * double every drop roll.
     */
    private static boolean initialized;

    private OnlyFunLootboxDrops() {
    }

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        ServerLivingEntityEvents.AFTER_DEATH.register(OnlyFunLootboxDrops::afterDeath);
        OnlyFunMod.LOGGER.info("[{}] Mob lootboxes enabled: zombies 1/{}, monsters 1/{}, other mobs 1/{}.",
                "Only Fun", ZOMBIE_DROP_DENOMINATOR, MONSTER_DROP_DENOMINATOR, OTHER_MOB_DROP_DENOMINATOR);
    }

    private static void afterDeath(LivingEntity entity, DamageSource source) {
        // Temporary companions and non-Mob entities never drop lootboxes, and a non-server level
        // is skipped because spawnAtLocation needs a ServerLevel.
        if (SanctuaryEntityPolicy.isTemporaryCompanion(entity) || !(entity instanceof Mob mob)
                || !(entity.level() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayer killer = playerKiller(entity, source);
        if (killer == null || killer.isSpectator()) return;

        RandomSource random = entity.getRandom();
        // The Zombie check comes before the category check, so a zombie, though a monster, gets
        // 1/24 and not 1/32.
        int denominator = mob instanceof Zombie ? ZOMBIE_DROP_DENOMINATOR
                : mob.getType().getCategory() == MobCategory.MONSTER ? MONSTER_DROP_DENOMINATOR
                : OTHER_MOB_DROP_DENOMINATOR;
        // nextInt(n) returns 0 to n-1, so exactly one value in n lets the drop through.
        if (random.nextInt(denominator) != 0) return;

        OnlyFunSource box = rollLootboxSource(random);
        entity.spawnAtLocation(level, new ItemStack(OnlyFunRegistries.lootbox(box)));
    }

    /**
     * Checks the direct attacker first, then the entity's kill credit, so a death not dealt
     * directly by a player can still count; returns null if neither is a server player.
     */
    private static ServerPlayer playerKiller(LivingEntity entity, DamageSource source) {
        Entity attacker = source.getEntity();
        if (attacker instanceof ServerPlayer player) return player;
        if (entity.getKillCredit() instanceof ServerPlayer player) return player;
        return null;
    }

    public static OnlyFunSource rollLootboxSource(RandomSource random) {
        // The roll is 0 to 9999: 0 to 9398 is normal, 9399 to 9948 cape, 9949 to 9997 spawn egg,
        // and 9998 or 9999 anomaly.
        int roll = random.nextInt(NORMAL_WEIGHT + CAPE_WEIGHT + SPAWN_EGG_WEIGHT + ANOMALY_WEIGHT);
        if (roll < NORMAL_WEIGHT) return OnlyFunSource.NORMAL_LOOTBOX;
        if (roll < NORMAL_WEIGHT + CAPE_WEIGHT) return OnlyFunSource.CAPE_LOOTBOX;
        if (roll < NORMAL_WEIGHT + CAPE_WEIGHT + SPAWN_EGG_WEIGHT) return OnlyFunSource.SPAWN_EGG_LOOTBOX;
        return OnlyFunSource.ANOMALY_LOOTBOX;
    }
}
