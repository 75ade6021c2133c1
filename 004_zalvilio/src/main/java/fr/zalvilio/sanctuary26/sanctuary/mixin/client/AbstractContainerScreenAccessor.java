/*
 * Exposes AbstractContainerScreen's private position fields, its hovered slot, and setters for the
 * image width and height. @Mutable lets the setters write fields declared final, so other code can
 * resize a screen's image.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int sanctuary$getLeftPos();

    @Accessor("topPos")
    int sanctuary$getTopPos();

    @Mutable
    @Accessor("imageWidth")
    void sanctuary$setImageWidth(int width);

    @Mutable
    @Accessor("imageHeight")
    void sanctuary$setImageHeight(int height);

    @Accessor("hoveredSlot")
    Slot sanctuary$getHoveredSlot();
}
