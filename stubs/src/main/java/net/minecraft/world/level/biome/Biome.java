// Stand-in for Minecraft 26.1.2's Biome: a biome's base temperature and grass colour (climate and effects are not rebuilt).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biome {
    /** The biome a stand-in level reports everywhere unless it is given another. */
    public static final Holder<Biome> PLAINS = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome(0.8F, 0x91BD59));

    private final float baseTemperature;
    private final int grassColor;

    public Biome(float baseTemperature, int grassColor) {
        this.baseTemperature = baseTemperature;
        this.grassColor = grassColor;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    /** The grass colour (RGB); it does not vary with the position in the stand-in. */
    public int getGrassColor(double x, double z) {
        return grassColor;
    }
}
