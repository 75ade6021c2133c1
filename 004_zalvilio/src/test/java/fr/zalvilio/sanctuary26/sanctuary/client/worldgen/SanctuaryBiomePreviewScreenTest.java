/*
 * Opens SanctuaryBiomePreviewScreen over a chosen chunk generator with seed 42 and reads the text
 * it would draw. The tests check the sampled biome statistics, the new-seed button and the error
 * for a generator that is not noise-based. Sampling runs as a job; the test waits for it by
 * ticking and re-extracting the render state until no line mentions loading. Only centred text is
 * captured. Assertions compare keys with their bracketed arguments, as getString returns them in
 * this host.
 */
package fr.zalvilio.sanctuary26.sanctuary.client.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryBiomePreviewScreenTest extends HostTest {
    /**
     * Collects each seed the screen hands back through its callback. It is static and shared by
     * the class, but only the first test presses new_seed, so its size of 1 holds whatever order
     * the tests run in.
     */
    private static final List<Long> seeds = new ArrayList<>();

    /**
     * Wraps the generator in a WorldDimensions and a creation context with the server's
     * registries. It then sets the screen on the client, so its widgets exist before button looks
     * them up.
     */
    private static SanctuaryBiomePreviewScreen open(ChunkGenerator generator) {
        SanctuaryBiomePreviewScreen screen = new SanctuaryBiomePreviewScreen(null,
                new WorldCreationContext(new WorldDimensions(generator), server.registryAccess()), 42L, seeds::add);
        host.client().gui.setScreen(screen);
        return screen;
    }

    /** The lines the screen shows once its sampling job has finished. */
    private static List<String> shownWhenSampled(SanctuaryBiomePreviewScreen screen) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        // A 427 by 240 graphics object that records each centred text line and ignores every other
        // draw call.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new GuiRenderState(), 427, 240) {
            @Override
            public void centeredText(Font font, Component text, int x, int y, int color) {
                lines.add(text.getString());
            }
        };
        // At most 500 rounds with a 20 ms sleep each. If loading never ends, the last lines are
        // returned, so the assertion fails and prints them.
        for (int wait = 0; wait < 500; wait++) {
            host.tick(1);
            lines.clear();
            screen.extractRenderState(graphics, 0, 0, 0.0F);
            if (lines.stream().noneMatch(line -> line.contains("biome_preview.loading"))) {
                return lines;
            }
            Thread.sleep(20L);
        }
        return lines;
    }

    /**
     * Returns the first Button whose label contains key, and throws if there is none.
     */
    private static Button button(SanctuaryBiomePreviewScreen screen, String key) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(button -> button.getMessage().getString().contains(key)).findFirst().orElseThrow();
    }

    @Test
    void previewSamplesTheSelectedPresetAndNewSeedIsHandedBack() throws InterruptedException {
        SanctuaryBiomePreviewScreen screen = open(overworld.getChunkSource().getGenerator());
        List<String> lines = shownWhenSampled(screen);
        // With the overworld's own generator, the whole sample falls in the third of the four
        // distribution counts, and custom_stats reads 0, 0, 1.
        assertTrue(lines.contains("screen.sanctuary.biome_preview.distribution[0, 0, 100, 0]"), lines::toString);
        assertTrue(lines.contains("screen.sanctuary.biome_preview.custom_stats[0, 0, 1]"), lines::toString);
        button(screen, "new_seed").onPress();
        assertEquals(1, seeds.size());
        // The seed handed back differs from 42, and after resampling the screen shows that seed.
        assertNotEquals(42L, seeds.getFirst());
        assertTrue(shownWhenSampled(screen).contains("screen.sanctuary.biome_preview.seed[" + seeds.getFirst() + "]"));
    }

    @Test
    void countsBandsCustomBiomesAndSulfurCaveCellsPerLayer() throws InterruptedException {
        // A biome holder keyed anotherworld:sulfur_caves, built directly rather than looked up in
        // the registry.
        Holder<Biome> sulfur = new Holder.Reference<>(ResourceKey.create(Registries.BIOME,
                Identifier.fromNamespaceAndPath("anotherworld", "sulfur_caves")), new Biome(1.0F, 0xD8D344));
        // A fixed biome source over that holder, reusing the overworld generator's noise settings,
        // so only the biome source changes.
        SanctuaryBiomePreviewScreen screen = open(new NoiseBasedChunkGenerator(new FixedBiomeSource(sulfur),
                ((NoiseBasedChunkGenerator) overworld.getChunkSource().getGenerator()).generatorSettings()));
        List<String> lines = shownWhenSampled(screen);
        // Every sample is the sulfur biome: the fourth count reads 100, and custom_stats reads 1,
        // 1, 1.
        assertTrue(lines.contains("screen.sanctuary.biome_preview.distribution[0, 0, 0, 100]"), lines::toString);
        assertTrue(lines.contains("screen.sanctuary.biome_preview.custom_stats[1, 1, 1]"), lines::toString);
        // Pressing "surface" makes the screen sample again, and cave_stats then reports 4096 cells
        // and 1.
        button(screen, "surface").onPress();
        assertTrue(shownWhenSampled(screen).contains("screen.sanctuary.biome_preview.cave_stats[4096, 1]"));
    }

    @Test
    void presetWithoutNoiseGeneratorShowsAnError() throws InterruptedException {
        // An anonymous ChunkGenerator with no noise settings, for which the screen shows an error
        // line containing "not a noise world".
        SanctuaryBiomePreviewScreen screen = open(new ChunkGenerator(new FixedBiomeSource(Biome.PLAINS)) {
        });
        assertTrue(shownWhenSampled(screen).stream().anyMatch(line -> line.startsWith("screen.sanctuary.biome_preview.error")
                && line.contains("not a noise world")));
    }
}
