/*
 * Keeps one static zoom field of view that resolveFov returns in place of the vanilla value while
 * SanctuaryClient reports zoom held. begin resets it to 30. handleMouseScroll moves it within 5 to
 * 70 only while zoom is held, and reports the scroll as consumed. Each change shows the value on
 * the player's overlay.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class SanctuaryZoom {
  private static final float DEFAULT_FOV = 30.0f;
  private static final float MIN_FOV = 5.0f;
  private static final float MAX_FOV = 70.0f;
  private static final float SCROLL_STEP = 2.0f;
  private static float activeFov = DEFAULT_FOV;

  private SanctuaryZoom() {
  }

  public static void begin() {
    activeFov = DEFAULT_FOV;
    showValue();
  }

  public static boolean handleMouseScroll(final double verticalAmount) {
    if (!SanctuaryClient.isZoomHeld() || verticalAmount == 0.0) {
      return false;
    }

    // An amount of 0.3 rounds to zero but still counts as one notch, and an amount of 1.0 takes 30
    // to 28.
    final int notches = Math.max(1, (int) Math.round(Math.abs(verticalAmount)));
    activeFov = Math.clamp(
        activeFov - (float) Math.signum(verticalAmount) * SCROLL_STEP * notches,
        MIN_FOV,
        MAX_FOV);
    showValue();
    return true;
  }

  public static float resolveFov(final float vanillaFov) {
    return SanctuaryClient.isZoomHeld() ? activeFov : vanillaFov;
  }

  private static void showValue() {
    final Minecraft client = Minecraft.getInstance();
    if (client.player != null) {
      client.player.sendOverlayMessage(Component.translatable(
          "message.sanctuary.zoom",
          String.format(Locale.ROOT, "%.0f", activeFov)));
    }
  }
}
