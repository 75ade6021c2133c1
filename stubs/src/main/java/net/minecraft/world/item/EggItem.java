// Stand-in for Minecraft 26.1.2's EggItem: an egg that can be thrown (throwing is not rebuilt).
package net.minecraft.world.item;

public class EggItem extends Item {
    public EggItem(Properties properties) {
        super(properties);
    }
}
