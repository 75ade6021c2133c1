/*
 * Grants players temporary absorption from meals, tracking each meal as a portion that expires
 * after its duration, with the total capped at six points. A per-player State in a static map
 * keyed by UUID holds the portions and the absorption credited to other sources, so damage and
 * outside changes can be split between the two. consume adds a portion and raises absorption by
 * the net amount that fits. The end-of-tick handler reconciles, drops expired portions and removes
 * the state once it is empty. Death, respawn and leaving discard the state and remove the meal
 * absorption and the capacity modifier, and clients get the meal total and longest remaining time
 * through SanctuaryNetworking.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.SanctuaryNetworking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;

public final class SanctuaryMealHeartsService {
    /**
     * Cap on meal absorption in points. The same amount is added to the player's maximum
     * absorption while a state exists.
     */
    public static final float MAX_HEALTH_POINTS = 6.0F;
    /**
     * Tolerance for float drift when comparing absorption sums.
     */
    private static final float EPSILON = 0.001F;
    private static final Identifier CAPACITY_MODIFIER = SanctuaryMod.id("meal_hearts/capacity");
    /**
     * An entry exists only from a player's first granting meal until it is cleared or its last
     * portion expires.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Stops the event handlers from being registered twice.
     */
    private static boolean initialized;

    private SanctuaryMealHeartsService() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(SanctuaryMealHeartsService::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                clear(player, true);
            }
        });
        // The respawned player has the same UUID, so this drops any leftover state and sends a
        // zero update.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> clear(newPlayer, true));
        // Leaving removes the state without sending a zero update.
        ServerPlayerEvents.LEAVE.register(player -> clear(player, false));
    }

    public static MealHeartQuality consume(ServerPlayer player, FoodProperties food, Consumable consumable) {
        MealHeartQuality quality = MealHeartQuality.evaluate(food, consumable);
        // Food that grants nothing, and dead players, get the quality back without any change to
        // absorption.
        if (quality.healthPoints() <= 0.0F || player.isDeadOrDying()) {
            return quality;
        }

        long now = player.level().getGameTime();
        // The first meal creates the state, which also raises maximum absorption.
        State state = STATES.computeIfAbsent(player.getUUID(), ignored -> createState(player));
        // Folds damage or outside absorption changes since the last tick into the state before the
        // new portion is added.
        reconcile(player, state);

        float before = state.total();
        state.portions.add(new Portion(quality.healthPoints(), now + quality.durationTicks()));
        // Overflow comes out of the soonest-expiring portions. For example, portions 4 and 2 plus
        // a new 3 total 9; trimming 3 from the older 4 leaves 1, 2 and 3, so absorption gains 0
        // while the durations are refreshed.
        trimToCapacity(state);

        float after = state.total();
        player.setAbsorptionAmount(player.getAbsorptionAmount() + after - before);
        // Forces a sync even if the total and seconds match what was last sent.
        state.lastSyncedAmount = -1.0F;
        syncIfChanged(player, state, now);
        SanctuaryMod.LOGGER.debug(
                "[{}] {} ate a quality {} meal: +{} HP for {} ticks.",
                "Sanctuary",
                player.getGameProfile().name(),
                quality.score(),
                quality.healthPoints(),
                quality.durationTicks()
        );
        return quality;
    }

    public static void join(ServerPlayer player) {
        SanctuaryNetworking.syncMealHearts(player, 0.0F, 0);
    }

    private static State createState(ServerPlayer player) {
        // The transient modifier adds room for meal points on top of the player's existing maximum
        // absorption.
        AttributeInstance attribute = player.getAttribute(Attributes.MAX_ABSORPTION);
        if (attribute != null) {
            attribute.addOrUpdateTransientModifier(new AttributeModifier(
                    CAPACITY_MODIFIER,
                    MAX_HEALTH_POINTS,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }

        // Absorption the player already has counts as external, limited to the capacity outside
        // the meal allowance. With no other maximum-absorption sources that capacity is 0, so
        // existing absorption is not tracked.
        float externalCapacity = externalCapacity(player);
        return new State(Math.min(player.getAbsorptionAmount(), externalCapacity));
    }

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            State state = STATES.get(player.getUUID());
            if (state == null) {
                continue;
            }

            // A dying player loses the meal absorption and the state right away.
            if (player.isDeadOrDying()) {
                clear(player, true);
                continue;
            }

            reconcile(player, state);
            long now = player.level().getGameTime();
            float before = state.total();
            // Only expired points are subtracted from absorption. Worn-down portions were already
            // lost to damage.
            state.portions.removeIf(portion -> portion.expiresAt <= now || portion.amount <= EPSILON);
            float expired = before - state.total();
            if (expired > EPSILON) {
                player.setAbsorptionAmount(Math.max(0.0F, player.getAbsorptionAmount() - expired));
            }

            if (state.portions.isEmpty()) {
                // With no portions left, the state and the modifier go and a zero update is sent.
                removeState(player, state, true);
            } else {
                syncIfChanged(player, state, now);
            }
        }
    }

    // Splits changes in the player's absorption between meal portions and absorption from other sources.
    private static void reconcile(ServerPlayer player, State state) {
        // External capacity can shrink when maximum absorption drops, so the remembered external
        // share is clamped first.
        state.externalAbsorption = Math.min(state.externalAbsorption, externalCapacity(player));
        float expected = state.externalAbsorption + state.total();
        float current = player.getAbsorptionAmount();

        // Losses come out of meal portions first and only the rest out of the external share. For
        // example, with 4 meal and 2 external and current 3, the loss of 3 all comes from meals,
        // leaving 1 meal and 2 external.
        if (current + EPSILON < expected) {
            float loss = expected - current;
            float mealLoss = Math.min(loss, state.total());
            consumePortions(state, mealLoss);
            state.externalAbsorption = Math.max(0.0F, state.externalAbsorption - (loss - mealLoss));
        } else if (current > expected + EPSILON) {
            state.externalAbsorption = Math.min(
                    externalCapacity(player),
                    state.externalAbsorption + current - expected
            );
        }
    }

    /**
     * Sorts the list in place, soonest expiry first, drains portions in that order and deletes any
     * that are emptied. Any amount beyond the total is ignored.
     */
    private static void consumePortions(State state, float amount) {
        state.portions.sort(Comparator.comparingLong(portion -> portion.expiresAt));
        Iterator<Portion> iterator = state.portions.iterator();
        float remaining = amount;
        while (iterator.hasNext() && remaining > EPSILON) {
            Portion portion = iterator.next();
            float removed = Math.min(remaining, portion.amount);
            portion.amount -= removed;
            remaining -= removed;
            if (portion.amount <= EPSILON) {
                iterator.remove();
            }
        }
    }

    private static void trimToCapacity(State state) {
        float overflow = state.total() - MAX_HEALTH_POINTS;
        if (overflow > EPSILON) {
            consumePortions(state, overflow);
        }
    }

    /**
     * The share of maximum absorption left for other sources, never negative.
     */
    private static float externalCapacity(ServerPlayer player) {
        return Math.max(0.0F, player.getMaxAbsorption() - MAX_HEALTH_POINTS);
    }

    /**
     * Sends the meal total and the longest remaining ticks only when the total changes or the
     * whole second changes. For example, 1199 and 1181 ticks both give 59 seconds, so no packet is
     * sent.
     */
    private static void syncIfChanged(ServerPlayer player, State state, long now) {
        float amount = state.total();
        int remaining = state.portions.stream()
                .mapToInt(portion -> (int) Math.max(0L, portion.expiresAt - now))
                .max()
                .orElse(0);
        if (Math.abs(amount - state.lastSyncedAmount) <= EPSILON
                && remaining / 20 == state.lastSyncedSeconds) {
            return;
        }

        state.lastSyncedAmount = amount;
        state.lastSyncedSeconds = remaining / 20;
        SanctuaryNetworking.syncMealHearts(player, amount, remaining);
    }

    /**
     * With no state, a zero update is still sent when sync is requested.
     */
    private static void clear(ServerPlayer player, boolean sync) {
        State state = STATES.remove(player.getUUID());
        if (state != null) {
            removeState(player, state, sync);
        } else if (sync) {
            SanctuaryNetworking.syncMealHearts(player, 0.0F, 0);
        }
    }

    private static void removeState(ServerPlayer player, State state, boolean sync) {
        float meal = state.total();
        if (meal > EPSILON) {
            // Only the meal share is removed; external absorption stays.
            player.setAbsorptionAmount(Math.max(0.0F, player.getAbsorptionAmount() - meal));
        }

        AttributeInstance attribute = player.getAttribute(Attributes.MAX_ABSORPTION);
        if (attribute != null) {
            attribute.removeModifier(CAPACITY_MODIFIER);
        }
        // The conditional remove drops only this exact state, so it does nothing after clear has
        // already removed the entry.
        STATES.remove(player.getUUID(), state);

        if (sync) {
            SanctuaryNetworking.syncMealHearts(player, 0.0F, 0);
        }
    }

    /**
     * Per-player bookkeeping. The last-synced values start at -1, so the first sync always goes
     * out.
     */
    private static final class State {
        private final List<Portion> portions = new ArrayList<>();
        private float externalAbsorption;
        private float lastSyncedAmount = -1.0F;
        private int lastSyncedSeconds = -1;

        private State(float externalAbsorption) {
            this.externalAbsorption = externalAbsorption;
        }

        private float total() {
            float total = 0.0F;
            for (Portion portion : portions) {
                total += portion.amount;
            }
            return total;
        }
    }

    /**
     * amount shrinks as damage eats into it, and expiresAt is an absolute game tick.
     */
    private static final class Portion {
        private float amount;
        private final long expiresAt;

        private Portion(float amount, long expiresAt) {
            this.amount = amount;
            this.expiresAt = expiresAt;
        }
    }
}
