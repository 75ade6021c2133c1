// Stand-in for Minecraft 26.1.2's EntityRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public boolean isInvisible;
    public boolean isInvisibleToPlayer;
    public int outlineColor;
    public Component nameTag;
    public Vec3 nameTagAttachment;
    public int lightCoords;
}
