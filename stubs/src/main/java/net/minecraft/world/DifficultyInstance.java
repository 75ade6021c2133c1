// Stand-in for Minecraft 26.1.2's DifficultyInstance: the difficulty at a place (regional effects are not rebuilt).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
