// Stand-in for Minecraft 26.1.2's AdvancementProgress: whether a player has completed an advancement.
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }
}
