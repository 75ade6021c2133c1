// Stand-in for JEI's ConfigButtonController: the config button of the overlay; always visible, no tooltip.
package mezz.jei.gui.overlay;

import mezz.jei.api.gui.buttons.IButtonState;

public class ConfigButtonController {
    public void updateState(IButtonState state) {
        state.setVisible(true);
    }
}
