// Stand-in for Minecraft 26.1.2's SoundManager: the client's sound player; the stand-in plays no sound.
package net.minecraft.client.sounds;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();
}
