// Stand-in for JEI's IButtonState: only the members that the mods call.
package mezz.jei.api.gui.buttons;

public interface IButtonState {
    void setVisible(boolean visible);
}
