// Stand-in for JEI's LookupHistoryButtonController: the lookup history button of the overlay; always visible, no tooltip.
package mezz.jei.gui.overlay.bookmarks.history;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;

public class LookupHistoryButtonController {
    public void updateState(IButtonState state) {
        state.setVisible(true);
    }

    public void getTooltips(ITooltipBuilder tooltip) {
    }
}
