// Stand-in for Minecraft 26.1.2's EntityRenderDispatcher: what entity renderers read of the client (its options and camera).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class EntityRenderDispatcher {
    public final Options options = Minecraft.getInstance().options;
    public final Camera camera = new Camera();
}
