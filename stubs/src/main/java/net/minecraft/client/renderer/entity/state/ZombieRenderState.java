// Stand-in for Minecraft 26.1.2's ZombieRenderState: a plain render state of a zombie.
package net.minecraft.client.renderer.entity.state;

public class ZombieRenderState extends HumanoidRenderState {
    public boolean isAggressive;
}
