// Stand-in for Minecraft 26.1.2's PushReaction: how a piston treats a block or entity.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
