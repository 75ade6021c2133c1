// Stand-in for Minecraft 26.1.2's Advancement: only its display, which tells shown advancements apart.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
