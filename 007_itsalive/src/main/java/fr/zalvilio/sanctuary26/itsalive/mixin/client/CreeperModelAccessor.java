/*
 * Mixin accessor that exposes CreeperModel's head part through a generated getter, so other client
 * code can read it directly.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.creeper.CreeperModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreeperModel.class)
public interface CreeperModelAccessor {
    @Accessor("head")
    ModelPart itsalive$getHead();
}
