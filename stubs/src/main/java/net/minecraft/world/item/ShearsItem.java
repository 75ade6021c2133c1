// Stand-in for Minecraft 26.1.2's ShearsItem: shears (shearing is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.component.Tool;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    /** Shears mine at speed 1 and take one damage per block (their rules for cobwebs, leaves and wool are not rebuilt). */
    public static Tool createToolProperties() {
        return new Tool(java.util.List.of(), 1.0F, 1);
    }
}
