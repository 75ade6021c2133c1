/*
 * Grants experience for a prepared stack, scaled by its food nutrition and item count and capped
 * per call; empty stacks and failed dishes give nothing.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public final class CulinaryExperience
{
    private static final int MAX_XP_PER_EXTRACTION = 24;

    private CulinaryExperience()
    {
    }

    public static void award(Player player, ItemStack prepared)
    {
        if (prepared.isEmpty() || prepared.is(ItsAliveFoodProcessing.FAILED_DISH))
        {
            return;
        }

        FoodProperties food = prepared.get(DataComponents.FOOD);
        // Half the nutrition rounded up, clamped to 1..8, and 1 for non-food; e.g. nutrition 6
        // gives 3 per item, so 16 items give 48, capped below to 24.
        int perItem = food == null ? 1 : Math.max(1, Math.min(8, (food.nutrition() + 1) / 2));
        int experience = Math.min(MAX_XP_PER_EXTRACTION, perItem * prepared.getCount());
        player.giveExperiencePoints(experience);
    }
}
