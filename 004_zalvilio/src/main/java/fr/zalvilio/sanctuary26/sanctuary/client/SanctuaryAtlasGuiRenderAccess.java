/*
 * Looks up the private guiRenderState field of GuiGraphicsExtractor once through reflection and
 * lets callers push extra GUI elements into that render state.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.lang.reflect.Field;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

/**
 * Accès par réflexion au {@code GuiRenderState} privé de {@link GuiGraphicsExtractor}, pour y
 * soumettre des éléments de rendu.
 */
final class SanctuaryAtlasGuiRenderAccess {
  /**
   * Resolved once at class load; it stays null when the field is absent or access is refused.
   */
  private static final Field GUI_RENDER_STATE_FIELD = guiRenderStateField();

  private SanctuaryAtlasGuiRenderAccess() {}

  /**
   * Returns false instead of throwing when the field is missing or cannot be read, so the caller
   * can choose another path.
   */
  static boolean submit(GuiGraphicsExtractor graphics, GuiElementRenderState state) {
    if (GUI_RENDER_STATE_FIELD == null) {
      return false;
    }
    try {
      ((GuiRenderState) GUI_RENDER_STATE_FIELD.get(graphics)).addGuiElement(state);
      return true;
    } catch (ClassCastException | IllegalAccessException exception) {
      return false;
    }
  }

  private static Field guiRenderStateField() {
    try {
      Field field = GuiGraphicsExtractor.class.getDeclaredField("guiRenderState");
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException | SecurityException exception) {
      return null;
    }
  }
}
