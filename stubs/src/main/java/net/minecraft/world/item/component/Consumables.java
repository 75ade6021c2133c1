// Stand-in for Minecraft 26.1.2's Consumables: the vanilla consumable presets.
package net.minecraft.world.item.component;

public final class Consumables {
    public static final Consumable DEFAULT_FOOD = defaultFood().build();

    private Consumables() {
    }

    /** Eaten in 1.6 seconds. */
    public static Consumable.Builder defaultFood() {
        return Consumable.builder().consumeSeconds(1.6F);
    }
}
