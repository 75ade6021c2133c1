// Stand-in for Minecraft 26.1.2's Material: a sprite by its texture id (no atlas is built).
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
}
