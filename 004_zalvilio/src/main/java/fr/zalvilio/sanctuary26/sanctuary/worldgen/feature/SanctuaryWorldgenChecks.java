/*
 * Tells whether a feature is being placed by a noise-based generator whose settings are registered
 * under this mod's sanctuary key; the lake and matter-depth features return false when it fails.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

final class SanctuaryWorldgenChecks {
    private static final ResourceKey<NoiseGeneratorSettings> SANCTUARY_NOISE_SETTINGS =
            ResourceKey.create(Registries.NOISE_SETTINGS, SanctuaryMod.id("sanctuary"));

    private SanctuaryWorldgenChecks() {
    }

    static boolean isSanctuaryGenerator(FeaturePlaceContext<?> context) {
        if (context.chunkGenerator() instanceof NoiseBasedChunkGenerator generator) {
            // Settings held without a registry key unwrap to empty and count as not sanctuary, as
            // does any other generator type.
            return generator.generatorSettings().unwrapKey()
                    .filter(SANCTUARY_NOISE_SETTINGS::equals)
                    .isPresent();
        }

        return false;
    }
}
