// Stand-in for Minecraft 26.1.2's CowRenderState: a plain render state of a cow with its variant.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.cow.CowVariant;

public class CowRenderState extends LivingEntityRenderState {
    public CowVariant variant;
}
