// Stand-in for Minecraft 26.1.2's SoundEvent: the id of a sound (no sound is played in the stand-in).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
