/*
 * Exposes setters for a slot's x and y fields. Mixin's @Mutable lets these setters write fields
 * that are declared final.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotPositionAccessor {
    @Mutable
    @Accessor("x")
    void sanctuary$setX(int x);

    @Mutable
    @Accessor("y")
    void sanctuary$setY(int y);
}
