// Stand-in for Minecraft 26.1.2's EntityRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.entity.state;

import java.util.List;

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
    /** The leashes (ropes) drawn from this entity, or null. */
    public List<LeashState> leashStates;

    /** One straight leash segment: world ends, offset from the render origin, and light at both ends. */
    public static class LeashState {
        public Vec3 offset = Vec3.ZERO;
        public Vec3 start = Vec3.ZERO;
        public Vec3 end = Vec3.ZERO;
        public boolean slack = true;
        public int startBlockLight;
        public int endBlockLight;
        public int startSkyLight = 15;
        public int endSkyLight = 15;
    }
}
