// Stand-in for Minecraft 26.1.2's Screenshot: the stand-in draws no frame, so a grab writes nothing.
package net.minecraft.client;

public final class Screenshot {
    private Screenshot() {
    }

    public static void grab(Minecraft minecraft, boolean tellPlayer) {
    }
}
