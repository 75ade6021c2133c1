// Stand-in for Minecraft 26.1.2's AdvancementProgress: whether a player has completed an advancement.
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    /** The stand-in has no criteria: granting marks the whole advancement done. */
    public void setDone(boolean done) {
        this.done = done;
    }
}
