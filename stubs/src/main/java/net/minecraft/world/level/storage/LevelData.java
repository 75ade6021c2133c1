// Stand-in for Minecraft 26.1.2's LevelData: a level's clocks and its respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LevelData {
    private long gameTime;
    private long dayTime;
    private RespawnData respawnData = RespawnData.of(Level.OVERWORLD, BlockPos.ZERO, 0.0F, 0.0F);

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** How far above the level's floor the sky starts darkening toward the void. */
    public float voidDarknessOnsetRange() {
        return 32.0F;
    }

    public RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos.immutable(), yaw, pitch);
        }
    }
}
