/*
 * Looping sound that follows a cloud entity, moving to its position each tick and easing volume
 * and pitch toward values scaled by its speed. It stops itself once the entity is removed or dead.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.sound;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.MagicCloudEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MagicCloudSoundInstance extends AbstractTickableSoundInstance
{
	private final MagicCloudEntity cloud;

	public MagicCloudSoundInstance(MagicCloudEntity cloud)
	{
		super(ILikeToMoveItSounds.MAGIC_CLOUD_FLY, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
		this.cloud = cloud;
		this.looping = true;
		this.delay = 0;
		// Starts silent and fades in from tick, which canStartSilent allows.
		this.volume = 0.0F;
		this.pitch = 0.9F;
		this.attenuation = SoundInstance.Attenuation.LINEAR;
		syncPosition();
	}

	@Override
	public void tick()
	{
		if (cloud.isRemoved() || !cloud.isAlive())
		{
			stop();
			return;
		}
		syncPosition();
		// Speed is mapped to 0..1. Below 0.015 it gives 0, and 0.435 or more gives 1. For example,
		// speed 0.225 gives 0.5, so the target volume is 0.31.
		float movement = Mth.clamp(((float) cloud.getDeltaMovement().length() - 0.015F) / 0.42F, 0.0F, 1.0F);
		float targetVolume = movement * 0.62F;
		// Rises faster than it falls: each tick closes 12% of the gap upward but only 7.5%
		// downward.
		volume += (targetVolume - volume) * (targetVolume > volume ? 0.12F : 0.075F);
		if (volume < 0.002F && targetVolume <= 0.0F)
		{
			volume = 0.0F;
		}
		pitch = 0.86F + movement * 0.24F;
	}

	@Override
	public boolean canStartSilent()
	{
		return true;
	}

	@Override
	public boolean canPlaySound()
	{
		return !cloud.isSilent();
	}

	private void syncPosition()
	{
		Vec3 cloudPosition = cloud.position();
		x = cloudPosition.x;
		y = cloudPosition.y;
		z = cloudPosition.z;
	}
}
