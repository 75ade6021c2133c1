/*
 * Turns a food's nutrition, saturation and consume effects into a score, then maps that score to
 * one of four tiers of temporary health points and duration. evaluate builds the score and
 * fromScore buckets it. NONE stands for food that grants nothing: no food, zero nutrition, or any
 * absorption effect.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;

public record MealHeartQuality(float healthPoints, int durationTicks, float score) {
    public static final MealHeartQuality NONE = new MealHeartQuality(0.0F, 0, 0.0F);

    public static MealHeartQuality evaluate(FoodProperties food, Consumable consumable) {
        if (food == null || food.nutrition() <= 0) {
            return NONE;
        }

        // Saturation counts at 0.65 weight. For example, nutrition 6 with saturation 7.2 gives 6 +
        // 4.68 = 10.68.
        float score = food.nutrition() + food.saturation() * 0.65F;
        if (food.canAlwaysEat()) {
            score -= 0.75F;
        }

        boolean teleports = false;
        if (consumable != null) {
            for (ConsumeEffect effect : consumable.onConsumeEffects()) {
                if (effect instanceof TeleportRandomlyConsumeEffect) {
                    teleports = true;
                } else if (effect instanceof ApplyStatusEffectsConsumeEffect applied) {
                    for (MobEffectInstance status : applied.effects()) {
                        // Any absorption effect disqualifies the meal outright, even if other
                        // effects were already scored.
                        if (status.getEffect().is(MobEffects.ABSORPTION)) {
                            return NONE;
                        }

                        // Each harmful status costs 2.5 times the effect's probability, and each
                        // beneficial one adds 0.35 times it.
                        if (!((MobEffect) status.getEffect().value()).isBeneficial()) {
                            score -= 2.5F * applied.probability();
                        } else {
                            score += 0.35F * applied.probability();
                        }
                    }
                }
            }
        }

        if (teleports) {
            // Teleporting food keeps only 35% of its summed score.
            score *= 0.35F;
        }

        return fromScore(Math.max(0.0F, score));
    }

    /**
     * Thresholds are checked from the top down. A score of 8 or more gives 4 HP for 1200 ticks (a
     * minute at 20 ticks per second), 5 or more gives 3 HP for 900, and 3 or more gives 2 HP for
     * 600. Anything lower, zero included, still gives 1 HP for 300.
     */
    static MealHeartQuality fromScore(float score) {
        if (score >= 8.0F) {
            return new MealHeartQuality(4.0F, 20 * 60, score);
        }
        if (score >= 5.0F) {
            return new MealHeartQuality(3.0F, 20 * 45, score);
        }
        if (score >= 3.0F) {
            return new MealHeartQuality(2.0F, 20 * 30, score);
        }
        return new MealHeartQuality(1.0F, 20 * 15, score);
    }
}
