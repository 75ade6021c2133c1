/*
 * Draws four translucent aurora ribbons in the sky when the client is in a sky-lit dimension at
 * night, in a cold biome, with the synced AURORA event active. visibility() multiplies the event's
 * influence by biome coldness, clear weather and a night ramp. render() skips drawing below 0.01;
 * otherwise it passes that value to addRibbon, where it scales each ribbon's core alpha. The
 * ribbons are rebuilt every frame as quads whose height and depth follow sine waves of wall-clock
 * time. The whole set is rotated about the vertical axis by an angle taken from the synced seed,
 * so the result depends on EnvironmentClientState being kept current.
 */
package fr.zalvilio.ambiance.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import fr.zalvilio.ambiance.environment.EnvironmentEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.AmbianceRenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;

import org.joml.Matrix4fStack;

public final class AuroraSkyRenderer {
	/**
	 * Number of slices along each ribbon's 224-block span; each slice is 3.5 blocks wide and emits
	 * three quads, so one frame emits 4 × 64 × 3 × 4 = 3,072 vertices.
	 */
	private static final int SEGMENTS = 64;
	/**
	 * One packed RGB value per ribbon; the array length sets how many ribbons are drawn, and the
	 * index also offsets each ribbon's height, depth, width and alpha.
	 */
	private static final int[] COLORS = {0x63FF9C, 0x4DEFE6, 0x668EFF, 0xFF70D8};

	private AuroraSkyRenderer() {
	}

	public static void render(PoseStack poseStack) {
		float visibility = visibility();
		if (visibility < 0.01F) {
			return;
		}

		// Wall-clock seconds, not game time, drive the wave phases in ribbonHeight and
		// ribbonDepth.
		float time = System.nanoTime() / 1_000_000_000.0F;
		// Maps the seed to 0.0–359.9 degrees in 0.1 steps, with floorMod keeping negative seeds in
		// range; for example, seed 12,345 gives 1,545 / 10 = 154.5 degrees.
		float seedRotation = (Math.floorMod(EnvironmentClientState.seed(), 3600L)) / 10.0F;
		poseStack.pushPose();
		poseStack.mulPose(Axis.YP.rotationDegrees(seedRotation));
		// The pose is multiplied into the global model-view stack so the draw call sees the
		// rotation; both stacks are pushed here and popped in reverse order in the finally block,
		// so an exception while building leaves neither stack unbalanced.
		Matrix4fStack matrix = RenderSystem.getModelViewStack();
		matrix.pushMatrix();
		matrix.mul(poseStack.last().pose());

		try (ByteBufferBuilder buffer = new ByteBufferBuilder(65_536)) {
			BufferBuilder builder = new BufferBuilder(buffer, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
			for (int ribbon = 0; ribbon < COLORS.length; ribbon++) {
				addRibbon(builder, ribbon, COLORS[ribbon], visibility, time);
			}
			AmbianceRenderTypes.AURORA.draw(builder.buildOrThrow());
		} finally {
			matrix.popMatrix();
			poseStack.popPose();
		}
	}

	/**
	 * Returns a product of four factors from 0 to 1, and any factor at zero hides the aurora.
	 * Example: influence 1 and base temperature 0.43 give coldness (0.72 − 0.43) / 0.58 = 0.5; no
	 * rain gives 1; clock time 12,800 gives night 0.5; so visibility is 0.25.
	 */
	public static float visibility() {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		if (level == null || player == null || !level.dimensionType().hasSkyLight()) {
			return 0.0F;
		}

		float aurora = EnvironmentClientState.influence(EnvironmentEvent.AURORA);
		if (aurora < 0.01F) {
			return 0.0F;
		}

		BlockPos position = player.blockPosition();
		Holder<Biome> biomeHolder = level.getBiome(position);
		Biome biome = biomeHolder.value();
		// Temperatures at or above 0.72 give 0, those at or below 0.14 give 1, and values in
		// between scale linearly.
		float coldness = Mth.clamp((0.72F - biome.getBaseTemperature()) / 0.58F, 0.0F, 1.0F);
		// Biomes in any of these tags get at least 0.82, even when their base temperature is warm.
		if (biomeHolder.is(BiomeTags.SPAWNS_COLD_VARIANT_FROGS) || biomeHolder.is(BiomeTags.SPAWNS_SNOW_FOXES) || biomeHolder.is(BiomeTags.IS_TAIGA)) {
			coldness = Math.max(coldness, 0.82F);
		}

		// Only biomes with precipitation are dimmed by rain; a rain level of about 0.74 or more
		// drops this factor to 0.
		float overheadClear = biome.hasPrecipitation() ? Mth.clamp(1.0F - level.getRainLevel(1.0F) * 1.35F, 0.0F, 1.0F) : 1.0F;
		float night = nightFactor(level);
		return aurora * coldness * overheadClear * night;
	}

	/**
	 * Each slice is stacked vertically as three quads: a lower fade from the transparent edge up
	 * to the core, the core band, and an upper fade back to transparent. Neighbouring slices share
	 * positions at their common t, so the band is continuous.
	 */
	private static void addRibbon(VertexConsumer consumer, int ribbon, int rgb, float visibility, float time) {
		// Ribbon 3 reaches half-widths of 7.85 for the fade and 0.96 for the core.
		float bandWidth = 6.8F + ribbon * 0.35F;
		float coreWidth = 0.72F + ribbon * 0.08F;
		// The outer edges fade to fully transparent, the core carries the visible alpha
		int outer = ARGB.color(0, ARGB.red(rgb), ARGB.green(rgb), ARGB.blue(rgb));
		// Core alpha grows by 3 per ribbon index and is scaled by visibility; for example, ribbon
		// 2 at visibility 0.5 gives round(78 × 0.5) = 39.
		int center = ARGB.color(Math.round((72.0F + ribbon * 3.0F) * visibility), ARGB.red(rgb), ARGB.green(rgb), ARGB.blue(rgb));
		for (int i = 0; i < SEGMENTS; i++) {
			float t0 = i / (float) SEGMENTS;
			float t1 = (i + 1) / (float) SEGMENTS;
			float x0 = Mth.lerp(t0, -112.0F, 112.0F);
			float x1 = Mth.lerp(t1, -112.0F, 112.0F);
			float y0 = ribbonHeight(t0, ribbon, time);
			float y1 = ribbonHeight(t1, ribbon, time);
			float z0 = ribbonDepth(t0, ribbon, time);
			float z1 = ribbonDepth(t1, ribbon, time);

			addQuad(consumer, x0, y0 - bandWidth, z0, outer, x1, y1 - bandWidth, z1, outer, x1, y1 - coreWidth, z1, center, x0, y0 - coreWidth, z0, center);
			addQuad(consumer, x0, y0 - coreWidth, z0, center, x1, y1 - coreWidth, z1, center, x1, y1 + coreWidth, z1, center, x0, y0 + coreWidth, z0, center);
			addQuad(consumer, x0, y0 + coreWidth, z0, center, x1, y1 + coreWidth, z1, center, x1, y1 + bandWidth, z1, outer, x0, y0 + bandWidth, z0, outer);
		}
	}

	/**
	 * The centre line sits at a base of 20 plus 9 per ribbon (20, 29, 38, 47). Two sine waves of
	 * amplitude 8 and 1.8 drift in opposite directions over time, and the primary wave spans 1.55
	 * cycles across the ribbon.
	 */
	private static float ribbonHeight(float progress, int ribbon, float time) {
		float primary = progress * Mth.TWO_PI * 1.55F + time * 0.18F + ribbon * 0.62F;
		float secondary = progress * Mth.TWO_PI * 3.1F - time * 0.10F + ribbon;
		return 20.0F + ribbon * 9.0F + Mth.sin(primary) * 8.0F + Mth.sin(secondary) * 1.8F;
	}

	/**
	 * Places each ribbon at about −62 minus 1.4 per index on z, with one sine cycle of ±3.5 across
	 * its length so the band bends toward and away from the viewer.
	 */
	private static float ribbonDepth(float progress, int ribbon, float time) {
		return -62.0F - ribbon * 1.4F + Mth.sin(progress * Mth.TWO_PI + time * 0.08F + ribbon) * 3.5F;
	}

	/**
	 * Emits the four corners in the order given; callers list them around the quad's edge, as
	 * QUADS mode draws them.
	 */
	private static void addQuad(VertexConsumer consumer,
			float x0, float y0, float z0, int c0,
			float x1, float y1, float z1, int c1,
			float x2, float y2, float z2, int c2,
			float x3, float y3, float z3, int c3) {
		consumer.addVertex(x0, y0, z0).setColor(c0);
		consumer.addVertex(x1, y1, z1).setColor(c1);
		consumer.addVertex(x2, y2, z2).setColor(c2);
		consumer.addVertex(x3, y3, z3).setColor(c3);
	}

	/**
	 * Ramps from 0 at tick 12,000 to 1 at 13,600, stays at 1 until 22,400, then ramps back to 0 at
	 * 24,000; the first half of the cycle returns 0.
	 */
	private static float nightFactor(ClientLevel level) {
		long time = Math.floorMod(level.getDefaultClockTime(), 24_000L);
		if (time < 12_000L) {
			return 0.0F;
		}

		return Mth.clamp(Math.min(time - 12_000L, 24_000L - time) / 1_600.0F, 0.0F, 1.0F);
	}
}
