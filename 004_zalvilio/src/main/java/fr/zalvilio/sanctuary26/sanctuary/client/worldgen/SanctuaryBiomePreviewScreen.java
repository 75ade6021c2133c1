/*
 * Shows a 64 by 64 map of the overworld biomes that the selected world settings would place around
 * the origin for a seed, with temperature-band percentages and biome counts below it. Each button
 * changes the seed, layer or span and calls regenerate, which runs generate on a background task
 * and hands the result back to the client thread. A shared generation counter lets only the newest
 * request land, and each frame draws either the map or a status line.
 */
package fr.zalvilio.sanctuary26.sanctuary.client.worldgen;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Samples the exact preset stack used by world creation without creating a level. */
public final class SanctuaryBiomePreviewScreen extends Screen {
  private static final int RESOLUTION = 64;
  /**
   * Widths in blocks of the square sampled around the origin, cycled by the span button; spanIndex
   * 1 starts at 8192.
   */
  private static final int[] SPANS = {4096, 8192, 16384};
  /**
   * Block heights for the surface and cave layers; generate shifts them right by two into
   * quarter-resolution biome coordinates, as it does x and z, so 112 becomes 28 and 20 becomes 5.
   */
  private static final int SURFACE_Y = 112;
  private static final int CAVE_Y = 20;

  private final Screen parent;
  private final WorldCreationContext context;
  private final LongConsumer seedConsumer;
  /**
   * Incremented by every regenerate and by onClose; a finished task publishes only if its captured
   * number still matches, so results from superseded requests or a closed screen are dropped.
   */
  private final AtomicInteger generation = new AtomicInteger();

  /**
   * Set on the client thread when a task completes and read every frame; null while a request is
   * pending, and error is set instead when it failed.
   */
  private volatile Preview preview;
  private volatile String error;
  private long seed;
  private Layer layer = Layer.SURFACE;
  private int spanIndex = 1;
  private int hoveredCell = -1;

  public SanctuaryBiomePreviewScreen(final Screen parent, final WorldCreationContext context, final long seed, final LongConsumer seedConsumer) {
    super(Component.translatable("screen.sanctuary.biome_preview.title"));
    this.parent = parent;
    this.context = context;
    this.seed = seed;
    this.seedConsumer = seedConsumer;
  }

  @Override
  protected void init() {
    // Four buttons share one row, each 76 to 102 wide: a 400-wide screen gives 91 each, a 376-wide
    // row and a left edge at 12. The row sits 48 from the bottom but never above y 190.
    final int buttonWidth = Math.min(102, Math.max(76, (width - 36) / 4));
    final int gap = 4;
    final int total = buttonWidth * 4 + gap * 3;
    final int x = width / 2 - total / 2;
    final int controlsY = Math.max(190, height - 48);

    addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.biome_preview.new_seed"), button -> {
      seed = WorldOptions.randomSeed();
      seedConsumer.accept(seed);
      regenerate();
    }).bounds(x, controlsY, buttonWidth, 20).build());
    addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.biome_preview.refresh"), button -> regenerate())
        .bounds(x + buttonWidth + gap, controlsY, buttonWidth, 20).build());
    addRenderableWidget(Button.builder(layerLabel(), button -> {
      layer = layer == Layer.SURFACE ? Layer.CAVES : Layer.SURFACE;
      button.setMessage(layerLabel());
      regenerate();
    }).bounds(x + (buttonWidth + gap) * 2, controlsY, buttonWidth, 20).build());
    addRenderableWidget(Button.builder(spanLabel(), button -> {
      spanIndex = (spanIndex + 1) % SPANS.length;
      button.setMessage(spanLabel());
      regenerate();
    }).bounds(x + (buttonWidth + gap) * 3, controlsY, buttonWidth, 20).build());
    addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
        .bounds(width / 2 - 51, controlsY + 24, 102, 20).build());

    // init can run more than once; an existing preview is kept, while a pending or failed one
    // starts a fresh request.
    if (preview == null) regenerate();
  }

  private Component layerLabel() {
    return Component.translatable(layer == Layer.SURFACE
        ? "screen.sanctuary.biome_preview.surface"
        : "screen.sanctuary.biome_preview.caves");
  }

  private Component spanLabel() {
    return Component.translatable("screen.sanctuary.biome_preview.span", SPANS[spanIndex]);
  }

  private void regenerate() {
    // Seed, layer and span are copied before going async so later presses cannot change what this
    // task samples; clearing preview and error shows the loading text at once.
    final int request = generation.incrementAndGet();
    final long requestedSeed = seed;
    final Layer requestedLayer = layer;
    final int requestedSpan = SPANS[spanIndex];
    preview = null;
    error = null;
    CompletableFuture
        .supplyAsync(() -> generate(context, requestedSeed, requestedLayer, requestedSpan))
        .whenComplete((result, failure) -> minecraft.execute(() -> {
          // minecraft.execute moves the result onto the client thread; a request number that is no
          // longer current means a newer regenerate or onClose came after it, so the result is
          // discarded.
          if (request != generation.get()) return;
          if (failure != null) {
            // Failures from supplyAsync arrive wrapped in a CompletionException, so the cause's
            // message is the one thrown by generate.
            error = failure.getCause() == null ? failure.getMessage() : failure.getCause().getMessage();
          } else {
            preview = result;
          }
        }));
  }

  private static Preview generate(final WorldCreationContext context, final long seed, final Layer layer, final int span) {
    final ChunkGenerator generator = context.selectedDimensions().overworld();
    if (!(generator instanceof NoiseBasedChunkGenerator noiseGenerator)) {
      throw new IllegalStateException("The selected preset is not a noise world");
    }
    final ResourceKey<NoiseGeneratorSettings> settingsKey = noiseGenerator.generatorSettings().unwrapKey()
        .orElseThrow(() -> new IllegalStateException("Unregistered noise settings"));
    // The registered settings key and the seed give the climate sampler that world creation would
    // use; a non-noise overworld or unregistered settings throws, which becomes the error text.
    final RandomState randomState = RandomState.create(context.worldgenLoadContext(), settingsKey, seed);
    final Climate.Sampler sampler = randomState.sampler();
    final BiomeSource source = generator.getBiomeSource();
    final Cell[] cells = new Cell[RESOLUTION * RESOLUTION];
    final Map<TemperatureBand, Integer> bands = new HashMap<>();
    final Set<Identifier> sampledBiomes = new HashSet<>();
    final Set<Identifier> sampledAnotherWorld = new HashSet<>();
    int sulfurCells = 0;
    final int y = layer == Layer.SURFACE ? SURFACE_Y : CAVE_Y;

    for (int z = 0; z < RESOLUTION; z++) {
      for (int x = 0; x < RESOLUTION; x++) {
        // Each sample sits at the centre of its cell within the square from -span/2 to span/2:
        // with span 8192 a cell covers 128 blocks and x = 0 maps to -4096 + 64 = -4032.
        final int blockX = -span / 2 + (int) ((x + 0.5) * span / RESOLUTION);
        final int blockZ = -span / 2 + (int) ((z + 0.5) * span / RESOLUTION);
        final Holder<Biome> holder = source.getNoiseBiome(blockX >> 2, y >> 2, blockZ >> 2, sampler);
        final Identifier id = holder.unwrapKey().map(ResourceKey::identifier).orElse(Identifier.withDefaultNamespace("unknown"));
        final Biome biome = holder.value();
        final TemperatureBand band = TemperatureBand.from(biome.getBaseTemperature());
        bands.merge(band, 1, Integer::sum);
        sampledBiomes.add(id);
        // Custom biomes are recognised by the anotherworld namespace, while sulfur cells match the
        // path alone, in any namespace.
        if ("anotherworld".equals(id.getNamespace())) sampledAnotherWorld.add(id);
        if (id.getPath().equals("sulfur_caves")) sulfurCells++;
        cells[z * RESOLUTION + x] = new Cell(color(id, biome, layer), id);
      }
    }
    // Counts every anotherworld biome the source can produce at all, so the stats line can compare
    // it with how many appeared in the sample.
    final long possibleAnotherWorld = source.possibleBiomes().stream()
        .flatMap(biomeHolder -> biomeHolder.unwrapKey().stream())
        .map(ResourceKey::identifier)
        .filter(biomeId -> "anotherworld".equals(biomeId.getNamespace()))
        .count();
    return new Preview(cells, Map.copyOf(bands), sampledBiomes.size(), sampledAnotherWorld.size(), possibleAnotherWorld, sulfurCells, span, layer);
  }

  private static int color(final Identifier id, final Biome biome, final Layer layer) {
    final String path = id.getPath();
    // The three named cave biomes get fixed opaque colours; every other biome is derived from its
    // temperature band, using the biome's grass colour for temperate ones.
    if (path.equals("sulfur_caves")) return 0xFFD8D344;
    if (path.equals("lush_caves")) return 0xFF4A9B58;
    if (path.equals("dripstone_caves")) return 0xFFA97652;
    final int base = switch (TemperatureBand.from(biome.getBaseTemperature())) {
      case GLACIAL -> 0xBCEAFF;
      case COLD -> 0x599AC2;
      case TEMPERATE -> biome.getGrassColor(0.0, 0.0);
      case WARM -> 0xD8AD48;
      case HOT -> 0xE1783F;
    };
    final float[] hsb = Color.RGBtoHSB((base >> 16) & 255, (base >> 8) & 255, base & 255, null);
    // The low four bits of the identifier's hash shift the hue by -7.5 to +7.5 degrees, so
    // different biomes of one band stay distinguishable.
    final float identityOffset = ((id.hashCode() & 15) - 7.5f) / 360.0f;
    // Saturation stays within 0.42 to 0.92, with caves getting 0.08 added before clamping; cave
    // brightness is 70 percent of the base but at least 0.38, surface brightness at least 0.62.
    final float saturation = Math.min(0.92f, Math.max(0.42f, hsb[1] + (layer == Layer.CAVES ? 0.08f : 0.0f)));
    final float brightness = layer == Layer.CAVES ? Math.max(0.38f, hsb[2] * 0.70f) : Math.max(0.62f, hsb[2]);
    // The alpha byte from HSBtoRGB is masked off and replaced by 0xFF, so every computed colour is
    // opaque.
    return 0xFF000000 | Color.HSBtoRGB(hsb[0] + identityOffset, saturation, brightness) & 0x00FFFFFF;
  }

  @Override
  public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float tickDelta) {
    graphics.centeredText(font, title, width / 2, 9, 0xFFFFFFFF);
    graphics.centeredText(font, Component.translatable("screen.sanctuary.biome_preview.seed", seed), width / 2, 23, 0xFFBDBDBD);
    final Preview localPreview = preview;
    if (localPreview == null) {
      final Component message = error == null
          ? Component.translatable("screen.sanctuary.biome_preview.loading")
          : Component.translatable("screen.sanctuary.biome_preview.error", error);
      graphics.centeredText(font, message, width / 2, height / 2 - 8, error == null ? 0xFFFFFFFF : 0xFFFF7777);
    } else {
      drawPreview(graphics, localPreview, mouseX, mouseY);
    }
    super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
  }

  private void drawPreview(final GuiGraphicsExtractor graphics, final Preview preview, final int mouseX, final int mouseY) {
    // Cells are 3 pixels on screens at least 300 tall and 2 otherwise, making the map 192 or 128
    // pixels square.
    final int cellSize = height >= 300 ? 3 : 2;
    final int mapSize = RESOLUTION * cellSize;
    final int left = width / 2 - mapSize / 2;
    final int top = 39;
    for (int z = 0; z < RESOLUTION; z++) {
      int runStart = 0;
      // Each row is drawn as runs of equal colour, one fill per run; the Integer.MIN_VALUE
      // sentinel at x == RESOLUTION cannot equal an opaque cell colour, so the last run is always
      // flushed.
      int runColor = preview.cells()[z * RESOLUTION].color();
      for (int x = 1; x <= RESOLUTION; x++) {
        final int nextColor = x == RESOLUTION ? Integer.MIN_VALUE : preview.cells()[z * RESOLUTION + x].color();
        if (nextColor != runColor) {
          graphics.fill(left + runStart * cellSize, top + z * cellSize, left + x * cellSize, top + (z + 1) * cellSize, runColor);
          runStart = x;
          runColor = nextColor;
        }
      }
    }
    graphics.outline(left - 1, top - 1, mapSize + 2, mapSize + 2, 0xFFFFFFFF);
    hoveredCell = -1;
    if (mouseX >= left && mouseX < left + mapSize && mouseY >= top && mouseY < top + mapSize) {
      final int cellX = (mouseX - left) / cellSize;
      final int cellZ = (mouseY - top) / cellSize;
      hoveredCell = cellZ * RESOLUTION + cellX;
    }

    final int textY = top + mapSize + 6;
    graphics.centeredText(font, statsLine(preview), width / 2, textY, 0xFFFFFFFF);
    graphics.centeredText(font, customLine(preview), width / 2, textY + 11, 0xFFBDEBFF);
    if (hoveredCell >= 0) {
      graphics.centeredText(font, Component.literal(preview.cells()[hoveredCell].id().toString()), width / 2, textY + 22, 0xFFFFD27A);
    }
  }

  private Component statsLine(final Preview preview) {
    // Warm and hot cells are reported together as one figure; each percentage is rounded
    // separately, so the four need not add up to 100.
    final int total = RESOLUTION * RESOLUTION;
    return Component.translatable("screen.sanctuary.biome_preview.distribution",
        percent(preview.bands().getOrDefault(TemperatureBand.GLACIAL, 0), total),
        percent(preview.bands().getOrDefault(TemperatureBand.COLD, 0), total),
        percent(preview.bands().getOrDefault(TemperatureBand.TEMPERATE, 0), total),
        percent(preview.bands().getOrDefault(TemperatureBand.WARM, 0) + preview.bands().getOrDefault(TemperatureBand.HOT, 0), total));
  }

  private Component customLine(final Preview preview) {
    if (preview.layer() == Layer.CAVES) {
      return Component.translatable("screen.sanctuary.biome_preview.cave_stats",
          preview.sulfurCells(), preview.sampledBiomes());
    }
    return Component.translatable("screen.sanctuary.biome_preview.custom_stats",
        preview.sampledAnotherWorld(), preview.possibleAnotherWorld(), preview.sampledBiomes());
  }

  /**
   * Rounds to the nearest whole percent: 1024 of 4096 gives 25, and 50 of 4096 gives 1.22, rounded
   * to 1.
   */
  private static int percent(final int count, final int total) {
    return Math.round(count * 100.0f / total);
  }

  @Override
  public void onClose() {
    generation.incrementAndGet();
    if (minecraft != null) minecraft.gui.setScreen(parent);
  }

  private record Cell(int color, Identifier id) {}

  private record Preview(
      Cell[] cells,
      Map<TemperatureBand, Integer> bands,
      int sampledBiomes,
      int sampledAnotherWorld,
      long possibleAnotherWorld,
      int sulfurCells,
      int span,
      Layer layer
  ) {}

  private enum Layer { SURFACE, CAVES }

  private enum TemperatureBand {
    GLACIAL,
    COLD,
    TEMPERATE,
    WARM,
    HOT;

    /**
     * The first two edges are inclusive and the next two exclusive: 0.05 is GLACIAL, 0.38 is COLD,
     * 0.95 is WARM, and 1.45 or more is HOT.
     */
    private static TemperatureBand from(final float temperature) {
      if (temperature <= 0.05f) return GLACIAL;
      if (temperature <= 0.38f) return COLD;
      if (temperature < 0.95f) return TEMPERATE;
      if (temperature < 1.45f) return WARM;
      return HOT;
    }
  }
}
