/*
 * Lists the three gem chicken kinds, each with a stable int id for saving and syncing, a laying
 * interval multiplier and the gem item it stands for. choose picks one uniformly, and byId turns
 * stored ids back into a variant, with RUBY as the fallback.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;

import java.util.Locale;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum GemChickenVariant {
    /**
     * The ids are written to saves and sync data, so changing one would change saved chickens.
     */
    RUBY(0, 4),
    SAPPHIRE(1, 8),
    EMERALD(2, 2);

    private final int id;
    private final int layIntervalMultiplier;

    GemChickenVariant(int id, int layIntervalMultiplier) {
        this.id = id;
        this.layIntervalMultiplier = layIntervalMultiplier;
    }

    public int id() {
        return this.id;
    }

    public int layIntervalMultiplier() {
        return this.layIntervalMultiplier;
    }

    public String serializedName() {
        // Lower-cased with Locale.ROOT, so the result does not depend on the system language.
        return this.name().toLowerCase(Locale.ROOT);
    }

    public Item gemItem() {
        return switch (this) {
            case RUBY -> AnotherWorldItems.RUBY;
            case SAPPHIRE -> AnotherWorldItems.SAPPHIRE;
            case EMERALD -> Items.EMERALD;
        };
    }

    public static GemChickenVariant choose(RandomSource random) {
        return values()[random.nextInt(values().length)];
    }

    public static GemChickenVariant byId(int id) {
        return switch (id) {
            case 1 -> SAPPHIRE;
            case 2 -> EMERALD;
            // Unknown or negative ids all map to RUBY.
            default -> RUBY;
        };
    }
}
