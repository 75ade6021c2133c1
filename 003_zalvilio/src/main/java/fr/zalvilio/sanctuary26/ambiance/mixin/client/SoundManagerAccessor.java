/*
 * Exposes SoundManager's private soundEngine field through a Mixin-generated getter. Used with
 * SoundEngineAccessor, it leads from the manager to the engine.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine")
    SoundEngine ambiance$getSoundEngine();
}
