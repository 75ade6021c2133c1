// Stand-in for Minecraft 26.1.2's GpuDevice: only the members that the mods call.
package com.mojang.blaze3d.systems;

public record GpuDevice(DeviceInfo getDeviceInfo) {
    public record DeviceInfo(boolean isZZeroToOne) {
    }
}
