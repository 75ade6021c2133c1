/*
 * Holds one client option, a reflection percentage from 0 to 100, and keeps it in a properties
 * file in the loader's config directory. load reads that file if it exists, parses and clamps the
 * value, and sets the option. Each change of the option goes through saveReflection, which
 * rewrites the file. reflectionStrength turns the percentage into a 0..1 factor for rendering.
 */
package fr.zalvilio.sanctuary26.anotherworld.client;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public final class MiroirClientSettings {
	private static final String REFLECTION_KEY = "reflection";
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("miroir-client.properties");

	/**
	 * A slider from 0 to 100 with a default of 100, labelled as the value followed by a percent
	 * sign; the last argument is the change callback that writes the file.
	 */
	public static final OptionInstance<Integer> REFLECTION = new OptionInstance<>(
		"options.miroir.reflection",
		OptionInstance.cachedConstantTooltip(Component.translatable("options.miroir.reflection.tooltip")),
		(caption, value) -> Options.genericValueLabel(caption, Component.literal(value + "%")),
		new OptionInstance.IntRange(0, 100),
		100,
		value -> saveReflection(value)
	);

	private MiroirClientSettings() {
	}

	public static void load() {
		Properties properties = new Properties();
		if (Files.isRegularFile(CONFIG_PATH)) {
			try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
				properties.load(input);
			} catch (IOException exception) {
				// A read failure is only logged, and loading goes on with empty properties, so the
				// value falls back to 100.
				AnotherWorldMod.LOGGER.warn("Impossible de lire {}", CONFIG_PATH, exception);
			}
		}

		// A missing file, a missing key or a non-number gives 100; "150" clamps to 100, and " 40 "
		// is trimmed to 40.
		int reflection = parsePercentage(properties.getProperty(REFLECTION_KEY), 100);
		REFLECTION.set(reflection);
	}

	public static float reflectionStrength() {
		// For example, 40 gives 0.4F.
		return REFLECTION.get() / 100.0F;
	}

	private static void saveReflection(int value) {
		// A fresh Properties object means the written file holds only this key, with the value
		// clamped again.
		Properties properties = new Properties();
		properties.setProperty(REFLECTION_KEY, Integer.toString(Math.max(0, Math.min(100, value))));

		try {
			// The parent directory is created first, so the first save works even when the config
			// directory does not exist yet.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
				properties.store(output, "Miroir client settings");
			}
		} catch (IOException exception) {
			AnotherWorldMod.LOGGER.warn("Impossible d'ecrire {}", CONFIG_PATH, exception);
		}
	}

	private static int parsePercentage(String value, int fallback) {
		if (value == null) {
			return fallback;
		}

		try {
			return Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
		} catch (NumberFormatException exception) {
			return fallback;
		}
	}
}
