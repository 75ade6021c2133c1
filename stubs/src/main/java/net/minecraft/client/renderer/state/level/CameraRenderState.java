// Stand-in for Minecraft 26.1.2's CameraRenderState: only the fields that the mods read.
package net.minecraft.client.renderer.state.level;

import org.joml.Matrix4f;

public class CameraRenderState {
    public final Matrix4f projectionMatrix = new Matrix4f();
    public float depthFar = 256.0f;
}
