/*
 * Sets up world generation once: it loads the structure registrations, registers the Cobble
 * Dungeon retrofit, and adds the lucky block placed feature to overworld biomes.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class OnlyFunWorldGeneration {
    public static final ResourceKey<PlacedFeature> LUCKY_BLOCK = ResourceKey.create(Registries.PLACED_FEATURE, OnlyFunMod.id("lucky_block"));

    private static boolean initialized;

    private OnlyFunWorldGeneration() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        OnlyFunStructures.initialize();
        CobbleDungeonRetrofit.register();
        // The selector skips biomes that already list the lucky block feature, so it is never
        // added twice to one biome. It is placed in the local-modifications decoration step.
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld().and(context -> !context.hasPlacedFeature(LUCKY_BLOCK)),
                GenerationStep.Decoration.LOCAL_MODIFICATIONS,
                LUCKY_BLOCK
        );
    }
}
