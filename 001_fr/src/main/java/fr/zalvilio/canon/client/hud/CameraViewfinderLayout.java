package fr.zalvilio.canon.client.hud;

/**
 * The capture square, shared by the viewfinder and the capture: a square of three quarters of the
 * shorter side, centred, in GUI-scaled units (a 427x240 window gives 180 wide, from 123,30).
 */
public final class CameraViewfinderLayout {
    private CameraViewfinderLayout() {
    }

    public static Square forWindow(int guiWidth, int guiHeight) {
        int side = Math.max(1, Math.min(guiWidth, guiHeight) * 3 / 4);
        int left = (guiWidth - side) / 2;
        int top = (guiHeight - side) / 2;
        return new Square(left, top, left + side, top + side);
    }

    public record Square(int left, int top, int right, int bottom) {
    }
}
