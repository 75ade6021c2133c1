// Stand-in for Minecraft 26.1.2's WeatherData: a level's weather flags and timers; its tick fades the rain and thunder levels toward the flags.
package net.minecraft.world.level.saveddata;

import net.minecraft.world.level.Level;

public class WeatherData {
    /** How far the rain and thunder levels move toward their flag in one tick. */
    private static final float FADE_PER_TICK = 0.01F;

    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;

    public int getClearWeatherTime() {
        return clearWeatherTime;
    }

    public void setClearWeatherTime(int clearWeatherTime) {
        this.clearWeatherTime = clearWeatherTime;
    }

    public int getRainTime() {
        return rainTime;
    }

    public void setRainTime(int rainTime) {
        this.rainTime = rainTime;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    public void setThunderTime(int thunderTime) {
        this.thunderTime = thunderTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    /** One tick of the level's weather: the levels fade toward 1 while the flag is set, toward 0 otherwise. */
    public void tick(Level level) {
        level.setRainLevel(Math.clamp(level.getRainLevel(1.0F) + (raining ? FADE_PER_TICK : -FADE_PER_TICK), 0.0F, 1.0F));
        level.setThunderLevel(Math.clamp(level.getThunderLevel(1.0F) + (thundering ? FADE_PER_TICK : -FADE_PER_TICK), 0.0F, 1.0F));
    }
}
