// Stand-in for Minecraft 26.1.2's TeleportRandomlyConsumeEffect: moves the eater to a random spot nearby.
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record TeleportRandomlyConsumeEffect(float diameter) implements ConsumeEffect {
    public static final MapCodec<TeleportRandomlyConsumeEffect> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("diameter", 16.0F).forGetter(TeleportRandomlyConsumeEffect::diameter))
            .apply(instance, TeleportRandomlyConsumeEffect::new));

    @Override
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        double x = entity.getX() + (entity.getRandom().nextDouble() - 0.5D) * diameter;
        double z = entity.getZ() + (entity.getRandom().nextDouble() - 0.5D) * diameter;
        // Unlike the game, which also varies the height, retries and checks the landing spot, this
        // moves once at the same height and always returns true.
        entity.teleportTo(x, entity.getY(), z);
        return true;
    }
}
