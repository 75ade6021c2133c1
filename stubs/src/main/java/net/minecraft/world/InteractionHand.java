// Stand-in for Minecraft 26.1.2's InteractionHand: the hand a player uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
