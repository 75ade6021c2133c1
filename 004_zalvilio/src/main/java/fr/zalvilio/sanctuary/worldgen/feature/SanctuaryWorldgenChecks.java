/*
 * Decides whether a feature is being placed by a noise-based generator whose settings are
 * registered as sanctuary:sanctuary. Both sanctuary features call this first and place nothing
 * when it is false.
 */
package fr.zalvilio.sanctuary.worldgen.feature;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

final class SanctuaryWorldgenChecks {

    private static final ResourceKey<NoiseGeneratorSettings> SANCTUARY_NOISE_SETTINGS = ResourceKey.create(
            Registries.NOISE_SETTINGS,
            Identifier.fromNamespaceAndPath("sanctuary", "sanctuary")
    );

    private SanctuaryWorldgenChecks() {}

    static boolean isSanctuaryGenerator(FeaturePlaceContext<?> context) {
        if (context.chunkGenerator() instanceof NoiseBasedChunkGenerator generator) {
            // Settings held without a registry key give an empty key and count as not sanctuary,
            // as does any generator of another type.
            return generator.generatorSettings()
                    .unwrapKey()
                    .filter(SANCTUARY_NOISE_SETTINGS::equals)
                    .isPresent();
        }
        return false;
    }
}
