// Stand-in for Minecraft 26.1.2's ApplyStatusEffectsConsumeEffect: gives mob effects with a probability.
package net.minecraft.world.item.consume_effects;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ApplyStatusEffectsConsumeEffect(List<MobEffectInstance> effects, float probability) implements ConsumeEffect {
    public static final MapCodec<ApplyStatusEffectsConsumeEffect> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            MobEffectInstance.CODEC.listOf().fieldOf("effects").forGetter(ApplyStatusEffectsConsumeEffect::effects),
            Codec.FLOAT.optionalFieldOf("probability", 1.0F).forGetter(ApplyStatusEffectsConsumeEffect::probability))
            .apply(instance, ApplyStatusEffectsConsumeEffect::new));

    public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect) {
        this(List.of(effect), 1.0F);
    }

    @Override
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        if (entity.getRandom().nextFloat() >= probability) {
            return false;
        }
        effects.forEach(effect -> entity.addEffect(new MobEffectInstance(effect)));
        // Answers true even when no effect was added; the game answers true only if at least one
        // effect took.
        return true;
    }
}
