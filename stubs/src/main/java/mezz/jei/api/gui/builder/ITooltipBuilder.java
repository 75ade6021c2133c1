// Stand-in for JEI's ITooltipBuilder: only the members that the mods call.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
