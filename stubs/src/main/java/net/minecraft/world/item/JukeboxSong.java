// Stand-in for Minecraft 26.1.2's JukeboxSong: a song a jukebox plays, looked up by its key (sound and length are not modelled).
package net.minecraft.world.item;

public final class JukeboxSong {
}
