// Stand-in for Fabric API's VanillaHudElements: the ids of the vanilla HUD elements that mods attach theirs to.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier HEALTH_BAR = Identifier.withDefaultNamespace("health_bar");
    public static final Identifier MISC_OVERLAYS = Identifier.withDefaultNamespace("misc_overlays");

    private VanillaHudElements() {
    }
}
