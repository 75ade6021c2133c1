// Stand-in for JEI's overlays on a container screen: the config button of the ingredient list, the bookmark and lookup-history buttons of the bookmarks; each button's controller gives its state and tooltip; nothing is drawn.
package mezz.jei.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.gui.overlay.bookmarks.BookmarkButtonController;
import mezz.jei.gui.overlay.bookmarks.history.LookupHistoryButtonController;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class IngredientListOverlay {
    private static Screen screen;
    private static final Map<String, Button> buttons = new LinkedHashMap<>();

    private IngredientListOverlay() {
    }

    /** A button as the overlay shows it: whether it is visible, and the lines of its tooltip. */
    public record Button(boolean visible, List<Component> tooltip) {
    }

    /** The overlay of the screen that opened: its three buttons are built and each controller sets its state and tooltip. */
    public static void open(Screen opened) {
        screen = opened;
        buttons.clear();
        BookmarkButtonController bookmarks = new BookmarkButtonController();
        LookupHistoryButtonController history = new LookupHistoryButtonController();
        ConfigButtonController config = new ConfigButtonController();
        buttons.put("bookmarks", button(bookmarks::updateState, bookmarks::getTooltips));
        buttons.put("lookup_history", button(history::updateState, history::getTooltips));
        buttons.put("config", button(config::updateState, tooltip -> {
        }));
    }

    private static Button button(java.util.function.Consumer<IButtonState> update, java.util.function.Consumer<ITooltipBuilder> tooltips) {
        boolean[] visible = {false};
        update.accept(shown -> visible[0] = shown);
        List<Component> lines = new ArrayList<>();
        tooltips.accept(lines::add);
        return new Button(visible[0], List.copyOf(lines));
    }

    /** The screen the overlay was last opened on. */
    public static Screen screen() {
        return screen;
    }

    /** The overlay's buttons by name (bookmarks, lookup_history, config), as the last opened screen shows them. */
    public static Map<String, Button> buttons() {
        return Map.copyOf(buttons);
    }
}
