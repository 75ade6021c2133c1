// Stand-in for Minecraft 26.1.2's LightmapRenderState: what a frame's lightmap is made from.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;

public class LightmapRenderState {
    public boolean needsUpdate;
    public float nightVisionEffectIntensity;
    public float skyFactor;
    public float blockFactor;
    public float brightness;
    public Vector3f ambientColor = new Vector3f();
    public Vector3f skyLightColor = new Vector3f();
    public Vector3f blockLightTint = new Vector3f();
}
