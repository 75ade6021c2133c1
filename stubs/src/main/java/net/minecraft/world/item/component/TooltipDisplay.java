// Stand-in for Minecraft 26.1.2's TooltipDisplay: which tooltip parts are hidden.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
