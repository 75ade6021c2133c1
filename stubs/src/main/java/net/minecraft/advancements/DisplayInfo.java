// Stand-in for Minecraft 26.1.2's DisplayInfo: the title and description shown for an advancement.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, Component description) {

}
