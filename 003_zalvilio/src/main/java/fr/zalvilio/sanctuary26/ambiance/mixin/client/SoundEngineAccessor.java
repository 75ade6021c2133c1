/*
 * Exposes SoundEngine's private channelAccess field through a Mixin-generated getter, so client
 * code can reach it.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
    @Accessor("channelAccess")
    ChannelAccess ambiance$getChannelAccess();
}
