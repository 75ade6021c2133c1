// Stand-in for Minecraft 26.1.2's RenderSystem: only the members that the mods call; no GL.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice(new GpuDevice.DeviceInfo(false));

    private RenderSystem() {
    }

    public static void assertOnRenderThread() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
