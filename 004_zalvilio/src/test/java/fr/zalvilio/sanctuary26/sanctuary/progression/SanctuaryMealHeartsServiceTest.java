/*
 * Checks meal hearts: eating grants absorption health scaled by the meal's quality, and each
 * change is pushed to the client as a MealHeartsPayload. The first test follows one grant from
 * eating, through the cap, a drop from damage and expiry. The second shows the quality scale and
 * the meals that grant nothing.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.MealHeartsPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;

import org.junit.jupiter.api.Test;

class SanctuaryMealHeartsServiceTest extends HostTest {
    @Test
    void eatingGrantsCappedMealAbsorptionThatDamageDrainsAndTimeExpires() {
        List<MealHeartsPayload> sent = new ArrayList<>();
        // Collects every MealHeartsPayload the client receives, so the test can read the last
        // value sent.
        ClientPlayNetworking.registerGlobalReceiver(MealHeartsPayload.ID, (payload, context) -> sent.add(payload));
        ItemStack bread = new ItemStack(Items.BREAD);
        FoodProperties food = bread.get(DataComponents.FOOD);
        Consumable consumable = bread.get(DataComponents.CONSUMABLE);
        host.tick(1200);

        // Bread grants 4 health points of absorption. The client is told 4.0 with 1200 ticks left.
        assertEquals(4.0F, SanctuaryMealHeartsService.consume(player, food, consumable).healthPoints());
        assertEquals(4.0F, player.getAbsorptionAmount());
        assertEquals(new MealHeartsPayload(4.0F, 1200), sent.getLast());
        // A second bread raises absorption only to 6.0, not 8.0, so the grant is capped.
        SanctuaryMealHeartsService.consume(player, food, consumable);
        assertEquals(6.0F, player.getAbsorptionAmount());
        assertEquals(6.0F, sent.getLast().healthPoints());

        // Lowering absorption to 2.0 stands in for damage taken. Within one tick the client is
        // sent the drained value.
        player.setAbsorptionAmount(2.0F);
        host.tick(1);
        assertEquals(2.0F, sent.getLast().healthPoints());
        // After 1200 more ticks the grant has expired. Absorption and maximum absorption are both
        // 0, and the client gets (0.0, 0).
        host.tick(1200);
        assertEquals(0.0F, player.getAbsorptionAmount());
        assertEquals(new MealHeartsPayload(0.0F, 0), sent.getLast());
        assertEquals(0.0F, player.getMaxAbsorption());
    }

    @Test
    void poorMealsGiveLessAndAbsorptionFoodGivesNone() {
        Consumable plain = new Consumable(1.6F, List.of());
        // A meal with nutrition 1 and saturation 0.5 grants 1.0 health point for 300 ticks. Its
        // score is not checked.
        MealHeartQuality snack = SanctuaryMealHeartsService.consume(player, new FoodProperties(1, 0.5F, false), plain);
        assertEquals(new MealHeartQuality(1.0F, 300, snack.score()), snack);
        // Nutrition 4 and saturation 2.0 grant 3.0, less than bread's 4.0.
        assertEquals(3.0F, SanctuaryMealHeartsService.consume(player, new FoodProperties(4, 2.0F, false), plain).healthPoints());

        Consumable golden = new Consumable(1.6F, List.of(new ApplyStatusEffectsConsumeEffect(
                List.of(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0, false, true, true)), 1.0F)));
        float before = player.getAbsorptionAmount();
        // This food carries an Absorption effect and grants nothing. A zero-nutrition meal also
        // grants nothing, and neither call changes the player's absorption.
        assertEquals(MealHeartQuality.NONE, SanctuaryMealHeartsService.consume(player, new FoodProperties(4, 9.6F, true), golden));
        assertEquals(MealHeartQuality.NONE, SanctuaryMealHeartsService.consume(player, new FoodProperties(0, 0.0F, false), plain));
        assertEquals(before, player.getAbsorptionAmount());
    }
}
