/*
 * Shows a panel of buttons for the visual accessibility settings. Each press builds a new record
 * from the settings read in init, hands it to AmbianceClientVisualEffects.updateAccessibility and
 * rebuilds the widgets, so labels and handlers pick up the new values. Done returns to the parent
 * screen.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Compact settings screen for the visual accessibility options. */
public final class AmbianceVisualSettingsScreen extends Screen {
    private final Screen parent;

    public AmbianceVisualSettingsScreen(Screen parent) {
        super(Component.translatable("options.ambiance.visual.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Read once per init; every handler below copies this snapshot, which is why update must
        // rebuild the widgets before the next click.
        AmbianceVisualAccessibility settings = AmbianceClientVisualEffects.accessibility();
        int panelWidth = 240;
        int x = width / 2 - panelWidth / 2;
        // The panel is centred, with rows 24 pixels apart starting 62 above the middle.
        int y = height / 2 - 62;
        // Intensity steps down by 0.25 and wraps from 0 back to 1: 100, 75, 50, 25, 0, 100%. A
        // loaded 0.1 goes to -0.15, which the record clamps to 0.
        addRenderableWidget(Button.builder(value("options.ambiance.visual.intensity", Math.round(settings.intensity() * 100.0F) + "%"),
                button -> update(new AmbianceVisualAccessibility(
                        settings.intensity() <= 0.0F ? 1.0F : settings.intensity() - 0.25F,
                        settings.reduceMotion(), settings.wobbleEnabled(), settings.ghostingEnabled()
                )))
                .bounds(x, y, panelWidth, 20).build());
        // Each of the three toggles flips one flag and copies the others unchanged.
        addRenderableWidget(Button.builder(toggle("options.ambiance.visual.reduce_motion", settings.reduceMotion()),
                button -> update(new AmbianceVisualAccessibility(
                        settings.intensity(), !settings.reduceMotion(),
                        settings.wobbleEnabled(), settings.ghostingEnabled()
                )))
                .bounds(x, y + 24, panelWidth, 20).build());
        addRenderableWidget(Button.builder(toggle("options.ambiance.visual.wobble", settings.wobbleEnabled()),
                button -> update(new AmbianceVisualAccessibility(
                        settings.intensity(), settings.reduceMotion(),
                        !settings.wobbleEnabled(), settings.ghostingEnabled()
                )))
                .bounds(x, y + 48, panelWidth, 20).build());
        addRenderableWidget(Button.builder(toggle("options.ambiance.visual.ghosting", settings.ghostingEnabled()),
                button -> update(new AmbianceVisualAccessibility(
                        settings.intensity(), settings.reduceMotion(),
                        settings.wobbleEnabled(), !settings.ghostingEnabled()
                )))
                .bounds(x, y + 72, panelWidth, 20).build());
        // Done is 152 wide, offset 44 so it sits centred in the 240-wide column.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(x + 44, y + 108, 152, 20).build());
    }

    private void update(AmbianceVisualAccessibility settings) {
        AmbianceClientVisualEffects.updateAccessibility(settings);
        rebuildWidgets();
    }

    private static net.minecraft.network.chat.Component toggle(String key, boolean enabled) {
        return value(key, Component.translatable(enabled ? "options.on" : "options.off"));
    }

    private static net.minecraft.network.chat.Component value(String key, String value) {
        return value(key, Component.literal(value));
    }

    /**
     * Labels read as the translated key, a colon, then the value.
     */
    private static net.minecraft.network.chat.Component value(String key, net.minecraft.network.chat.Component value) {
        return Component.translatable(key).append(": ").append(value);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dark 284×184 backdrop and the title are drawn before super so the buttons appear on
        // top.
        graphics.fill(width / 2 - 142, height / 2 - 92, width / 2 + 142, height / 2 + 92, 0xE0161C19);
        graphics.centeredText(font, title, width / 2, height / 2 - 82, 0xFFE4EAD9);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one; does nothing if no client is attached.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }
}
