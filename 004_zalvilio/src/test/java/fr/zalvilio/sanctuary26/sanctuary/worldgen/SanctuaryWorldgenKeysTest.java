package fr.zalvilio.sanctuary26.sanctuary.worldgen;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SanctuaryWorldgenKeysTest {
    @Test
    void aPlacedFeatureThatNoDataHoldsFailsTheStartNamingIt(@TempDir Path runDir) {
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), GenerationStep.Decoration.LAKES,
                ResourceKey.create(Registries.PLACED_FEATURE, SanctuaryMod.id("missing_lake")));

        IllegalStateException failure = assertThrows(IllegalStateException.class, () -> StandInHost.start(runDir, false));

        assertTrue(failure.getMessage().contains("sanctuary:missing_lake"), failure.getMessage());
    }
}
