// Stand-in for Minecraft 26.1.2's ShearsItem: shears (shearing is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.item.component.Tool;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    /** Shears mine at speed 1 by default and take one damage per block. */
    public static Tool createToolProperties() {
        return new Tool(1.0F, 1);
    }
}
