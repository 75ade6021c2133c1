package fr.zalvilio.sanctuary26.sanctuary.client;

import net.minecraft.network.chat.Component;

/**
 * One button of the replaced pause menu. It stands outside the mixin package, whose classes the
 * game never loads directly.
 */
public record MenuEntry(Component label, Runnable action, boolean active) {
    /**
     * The two-argument form always creates an active entry.
     */
    public MenuEntry(Component label, Runnable action) {
        this(label, action, true);
    }
}
