// Stand-in for JEI's BookmarkButtonController: the bookmark button of the overlay; always visible, no tooltip.
package mezz.jei.gui.overlay.bookmarks;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;

public class BookmarkButtonController {
    public void updateState(IButtonState state) {
        state.setVisible(true);
    }

    public void getTooltips(ITooltipBuilder tooltip) {
    }
}
