package fr.zalvilio.canon.client;

import fr.zalvilio.canon.item.PhotoStyle;

import net.minecraft.world.item.ItemStack;

/**
 * Lets the common camera item ask for a capture without naming client classes. The client installs
 * its handler at start; on a dedicated server there is none and a request does nothing.
 */
public final class CanonClientBridge {
    private static CaptureHandler captureHandler;

    private CanonClientBridge() {
    }

    public static void setCaptureHandler(CaptureHandler handler) {
        captureHandler = handler;
    }

    public static void requestCapture(ItemStack cameraStack, PhotoStyle style) {
        if (captureHandler != null) {
            captureHandler.capture(cameraStack, style);
        }
    }

    @FunctionalInterface
    public interface CaptureHandler {
        void capture(ItemStack cameraStack, PhotoStyle style);
    }
}
