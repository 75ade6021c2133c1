// Stand-in for Minecraft 26.1.2's TickableSoundInstance: a sound that updates itself each client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
