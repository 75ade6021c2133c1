// Stand-in for Minecraft 26.1.2's InsideBlockEffectApplier: the effects a block applies to an entity inside it (the stand-in applies none).
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NONE = new InsideBlockEffectApplier() {
    };
}
