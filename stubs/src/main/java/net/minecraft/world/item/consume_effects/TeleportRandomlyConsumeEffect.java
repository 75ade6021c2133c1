// Stand-in for Minecraft 26.1.2's TeleportRandomlyConsumeEffect: moves the eater to a random spot nearby.
package net.minecraft.world.item.consume_effects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record TeleportRandomlyConsumeEffect(float diameter) implements ConsumeEffect {
    @Override
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        double x = entity.getX() + (entity.getRandom().nextDouble() - 0.5D) * diameter;
        double z = entity.getZ() + (entity.getRandom().nextDouble() - 0.5D) * diameter;
        entity.teleportTo(x, entity.getY(), z);
        return true;
    }
}
