// Stand-in for Minecraft 26.1.2's Consumable: how an item is eaten or drunk and what that does.
package net.minecraft.world.item.component;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponents;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds, List<ConsumeEffect> onConsumeEffects) {
    public static final Codec<Consumable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("consume_seconds", 1.6F).forGetter(Consumable::consumeSeconds),
            ConsumeEffect.CODEC.listOf().optionalFieldOf("on_consume_effects", List.of()).forGetter(Consumable::onConsumeEffects))
            .apply(instance, Consumable::new));

    /** Food needs hunger unless it can always be eaten; creative players and non-players always may. */
    public boolean canConsume(LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food == null || !(entity instanceof Player player) || player.canEat(food.canAlwaysEat());
    }

    /** One is eaten or drunk: food feeds a player, who counts the item (used), then the effects apply and one is used up. */
    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && entity instanceof Player player) {
            player.getFoodData().eat(food);
        }
        if (entity instanceof Player player) {
            player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        }
        onConsumeEffects.forEach(effect -> effect.apply(level, stack, entity));
        stack.consume(1, entity);
        return stack;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private float consumeSeconds = 1.6F;
        private final List<ConsumeEffect> effects = new java.util.ArrayList<>();

        public Builder consumeSeconds(float consumeSeconds) {
            this.consumeSeconds = consumeSeconds;
            return this;
        }

        public Builder onConsume(ConsumeEffect effect) {
            effects.add(effect);
            return this;
        }

        public Consumable build() {
            return new Consumable(consumeSeconds, List.copyOf(effects));
        }
    }
}
