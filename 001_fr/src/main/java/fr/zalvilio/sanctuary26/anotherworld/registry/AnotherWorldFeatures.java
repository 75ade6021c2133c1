/*
 * Creates the giant-flower and rainbow-ravine features, which take no configuration, when the
 * class loads. They are registered by id only when initialize runs, so call initialize once,
 * because each call registers both ids again.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.worldgen.feature.GiantFlowerFeature;
import fr.zalvilio.sanctuary26.anotherworld.worldgen.feature.RainbowRavineFeature;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Registers the mod's custom world-generation features.
 */
public final class AnotherWorldFeatures {
	public static final Feature<NoneFeatureConfiguration> GIANT_FLOWER = new GiantFlowerFeature(NoneFeatureConfiguration.CODEC);
	public static final Feature<NoneFeatureConfiguration> RAINBOW_RAVINE = new RainbowRavineFeature(NoneFeatureConfiguration.CODEC);

	private AnotherWorldFeatures() {
	}

        /**
         * Until this runs, both feature instances exist but cannot be looked up by id.
         */
        public static void initialize() {
                Registry.register(BuiltInRegistries.FEATURE, AnotherWorldMod.id("giant_flower"), GIANT_FLOWER);
                Registry.register(BuiltInRegistries.FEATURE, AnotherWorldMod.id("rainbow_ravine"), RAINBOW_RAVINE);
        }
}
