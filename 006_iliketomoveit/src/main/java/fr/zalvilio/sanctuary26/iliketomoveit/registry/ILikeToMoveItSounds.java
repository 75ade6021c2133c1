/*
 * Registers one sound event under the mod's namespace, created as a variable-range event keyed by
 * the same identifier it is registered under.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ILikeToMoveItSounds {
    public static final SoundEvent MAGIC_CLOUD_FLY = registerSound("entity.magic_cloud.fly");

    private ILikeToMoveItSounds() {
    }

    private static SoundEvent registerSound(String path) {
        Identifier id = ILikeToMoveItMod.id(path);
        return Registry.register(
                BuiltInRegistries.SOUND_EVENT,
                id,
                SoundEvent.createVariableRangeEvent(id)
        );
    }

    /**
     * Only logs, but calling it forces class initialization, and that is what runs the static
     * registration of the sound field above.
     */
    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Vehicle sounds registered.", "I Like To Move It");
    }
}
