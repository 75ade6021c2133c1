// Stand-in for Minecraft 26.1.2's SoundInstance: a sound to play at a place, with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE, LINEAR
    }
}
