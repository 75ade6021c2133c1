/*
 * Supplies two density functions for terrain noise settings, each a record with a field codec that
 * register() files as a density function type. RadialVoidMask blends between two values by
 * horizontal distance from the world origin, with a noise-wobbled edge. IslandSpawnDensity shapes
 * a body around the origin inside an irregular footprint and height band. Both share static
 * helpers: value noise built on an integer hash, a smoothstep curve, clamping, linear
 * interpolation and a fixed profile curve. Nothing is seeded or stored, so each output depends
 * only on the record's fields and the block position.
 */
package fr.zalvilio.sanctuary.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary.SanctuaryMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class SanctuaryDensityFunctions {
	private SanctuaryDensityFunctions() {
	}

	public static void register() {
		Registry.register(
			BuiltInRegistries.DENSITY_FUNCTION_TYPE,
			Identifier.fromNamespaceAndPath(SanctuaryMod.MOD_ID, "radial_void_mask"),
			RadialVoidMask.DATA_CODEC
		);
		Registry.register(
			BuiltInRegistries.DENSITY_FUNCTION_TYPE,
			Identifier.fromNamespaceAndPath(SanctuaryMod.MOD_ID, "island_spawn_density"),
			IslandSpawnDensity.DATA_CODEC
		);
	}

	/**
	 * Only X and Z are read, so the result is constant down each vertical column.
	 */
	public record RadialVoidMask(
		int voidRadius,
		int transitionRadius,
		double insideValue,
		double outsideValue
	) implements DensityFunction.SimpleFunction {
		public static final MapCodec<RadialVoidMask> DATA_CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
				Codec.INT.fieldOf("void_radius").forGetter(RadialVoidMask::voidRadius),
				Codec.INT.fieldOf("transition_radius").forGetter(RadialVoidMask::transitionRadius),
				Codec.DOUBLE.fieldOf("inside_value").forGetter(RadialVoidMask::insideValue),
				Codec.DOUBLE.fieldOf("outside_value").forGetter(RadialVoidMask::outsideValue)
			).apply(instance, RadialVoidMask::new)
		);

		private static final KeyDispatchDataCodec<RadialVoidMask> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

		@Override
		public double compute(DensityFunction.FunctionContext context) {
			double x = context.blockX();
			double z = context.blockZ();
			double rawDistance = Math.sqrt((x * x) + (z * z));
			// Blend band width w, floored at 1 so the divisions below stay positive even when
			// transitionRadius is not above voidRadius.
			double transitionWidth = Math.max(1.0D, this.transitionRadius - this.voidRadius);

			// Limits the wobble to a band. It rises from 0 at voidRadius - 2w to 1 at voidRadius +
			// w, then falls from transitionRadius + 2w to 0 at transitionRadius + 5w. With radii
			// 100 and 140, w is 40, so the edge is distorted only between distances 20 and 340.
			double boundaryInfluence = smoothStep(clampValue(
				(rawDistance - this.voidRadius + transitionWidth * 2.0D) / (transitionWidth * 3.0D),
				0.0D,
				1.0D
			)) * (1.0D - smoothStep(clampValue(
				(rawDistance - this.transitionRadius - transitionWidth * 2.0D) / (transitionWidth * 3.0D),
				0.0D,
				1.0D
			)));
			// Each noise sample lies in [-1, 1), so the shift stays under 1.17 times w, which is
			// 0.9 x (0.95 + 0.35).
			double distortion = (0.95D * smoothNoise2d(x * 0.009D + 37.0D, z * 0.009D - 91.0D)
				+ 0.35D * smoothNoise2d(x * 0.027D - 19.0D, z * 0.027D + 13.0D))
				* transitionWidth
				* 0.9D
				* boundaryInfluence;
			double distance = rawDistance + distortion;

			// The plateaus return the fields unchanged and the blend below stays between them, so
			// every result lies within minValue and maxValue.
			if (distance <= this.voidRadius) {
				return this.insideValue;
			}

			if (distance >= this.transitionRadius) {
				return this.outsideValue;
			}

			// With radii 100 and 140, a distorted distance of 120 gives t = 0.5, which smoothsteps
			// to 0.5 and returns the midpoint of the two values.
			double t = (distance - this.voidRadius) / Math.max(1.0D, this.transitionRadius - this.voidRadius);
			double smoothT = t * t * (3.0D - 2.0D * t);

			return this.insideValue + (this.outsideValue - this.insideValue) * smoothT;
		}

		@Override
		public double minValue() {
			return Math.min(this.insideValue, this.outsideValue);
		}

		@Override
		public double maxValue() {
			return Math.max(this.insideValue, this.outsideValue);
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return (KeyDispatchDataCodec<? extends DensityFunction>) (Object) CODEC;
		}
	}

	/**
	 * Output also depends on Y. Around the origin axis near the shifted surface it becomes
	 * centerValue, through the noisy body it moves toward peakValue, and elsewhere it is
	 * outsideValue.
	 */
	public record IslandSpawnDensity(
		int radius,
		int surfaceY,
		int verticalRadius,
		double centerValue,
		double peakValue,
		double outsideValue
	) implements DensityFunction.SimpleFunction {
		public static final MapCodec<IslandSpawnDensity> DATA_CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
				Codec.INT.fieldOf("radius").forGetter(IslandSpawnDensity::radius),
				Codec.INT.fieldOf("surface_y").forGetter(IslandSpawnDensity::surfaceY),
				Codec.INT.fieldOf("vertical_radius").forGetter(IslandSpawnDensity::verticalRadius),
				Codec.DOUBLE.fieldOf("center_value").forGetter(IslandSpawnDensity::centerValue),
				Codec.DOUBLE.fieldOf("peak_value").forGetter(IslandSpawnDensity::peakValue),
				Codec.DOUBLE.fieldOf("outside_value").forGetter(IslandSpawnDensity::outsideValue)
			).apply(instance, IslandSpawnDensity::new)
		);

		private static final KeyDispatchDataCodec<IslandSpawnDensity> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

		@Override
		public double compute(DensityFunction.FunctionContext context) {
			double x = context.blockX();
			double y = context.blockY();
			double z = context.blockZ();
			double distance = Math.sqrt((x * x) + (z * z));
			double broadWarp = 0.23D * smoothNoise2d(x * 0.01D + 11.0D, z * 0.01D - 23.0D)
				+ 0.10D * smoothNoise2d(x * 0.026D - 47.0D, z * 0.026D + 29.0D);
			double localWarp = 0.035D * smoothNoise2d(x * 0.055D + 71.0D, z * 0.055D - 17.0D);
			// Noise stretches or shrinks the horizontal distance to make the footprint irregular;
			// the divisor is kept at 0.55 or more.
			double warpedDistance = distance / Math.max(0.55D, 1.0D + broadWarp);
			// The normalised distance is capped at 1. localWarp can push it slightly below 0 near
			// the origin, and the profile lookup clamps that to its first value.
			double t = Math.min(1.0D, (warpedDistance / Math.max(1.0D, this.radius)) + localWarp);
			double horizontalStrength = curveStrength(t);
			// Core disc example: with radius 200 and broadWarp 0, mainRadius is 19 and
			// mainSoftness is 13.4. centerAnchor is therefore 1 out to 19 blocks and 0 from 32.4
			// blocks.
			double mainRadius = this.radius * (0.095D + 0.024D * broadWarp);
			double mainSoftness = this.radius * (0.058D + 0.018D * clampValue(broadWarp + 0.5D, 0.0D, 1.0D));
			double centerAnchor = 1.0D - smoothStep(clampValue((distance - mainRadius) / mainSoftness, 0.0D, 1.0D));
			// Moves the vertical centre of the body by up to 43 blocks above or below surfaceY.
			double layerShift = 30.0D * smoothNoise2d(x * 0.011D - 31.0D, z * 0.011D + 43.0D)
				+ 13.0D * smoothNoise2d(x * 0.033D + 9.0D, z * 0.033D - 67.0D);
			double localVerticalRadius = this.verticalRadius * (1.0D
				+ 0.30D * smoothNoise2d(x * 0.009D + 101.0D, z * 0.009D - 11.0D)
				+ 0.12D * smoothNoise3d(x * 0.018D - 13.0D, y * 0.024D + 47.0D, z * 0.018D + 29.0D));
			// verticalT is 0 at the shifted centre and reaches 1 at the noise-varied local
			// vertical radius.
			double verticalT = Math.min(1.0D, Math.abs(y - this.surfaceY - layerShift) / Math.max(1.0D, localVerticalRadius));
			// Full height strength while verticalT is at most 0.10, fading to 0 at 0.98.
			double broadVerticalEnvelope = 1.0D - smoothStep(clampValue((verticalT - 0.10D) / 0.88D, 0.0D, 1.0D));
			double lobeNoise = 0.68D * smoothNoise3d(x * 0.014D + 5.0D, y * 0.030D - 31.0D, z * 0.014D + 17.0D)
				+ 0.42D * smoothNoise3d(x * 0.036D - 61.0D, y * 0.062D + 11.0D, z * 0.036D - 23.0D)
				+ 0.22D * smoothNoise3d(x * 0.070D + 83.0D, y * 0.095D - 7.0D, z * 0.070D + 41.0D);
			double verticalStrength = clampValue(broadVerticalEnvelope * (0.50D + 0.56D * lobeNoise), 0.0D, 1.0D);
			// A tighter vertical anchor for the core: 1 up to verticalT 0.02 and 0 from 0.60.
			double coreVerticalAnchor = 1.0D - smoothStep(clampValue((verticalT - 0.02D) / 0.58D, 0.0D, 1.0D));
			double coreTexture = clampValue(
				0.76D
					+ 0.24D * smoothNoise3d(x * 0.018D + 113.0D, y * 0.022D - 71.0D, z * 0.018D - 37.0D)
					+ 0.16D * smoothNoise3d(x * 0.044D - 17.0D, y * 0.052D + 89.0D, z * 0.044D + 101.0D),
				0.42D,
				1.10D
			);
			// coreTexture can reach 1.10, so strength can exceed 1 and the lerp can overshoot
			// peakValue. The final clamp pulls the result back into range.
			double centralMass = centerAnchor * coreVerticalAnchor * coreTexture;
			double strength = Math.max(centralMass, horizontalStrength * verticalStrength);
			double value = lerp(this.outsideValue, this.peakValue, strength);

			// Where both anchors are 1, this replaces the value with centerValue outright.
			value = lerp(value, this.centerValue, centerAnchor * coreVerticalAnchor);

			return clampValue(value, this.minValue(), this.maxValue());
		}

		@Override
		public double minValue() {
			return Math.min(this.centerValue, Math.min(this.peakValue, this.outsideValue));
		}

		@Override
		public double maxValue() {
			return Math.max(this.centerValue, Math.max(this.peakValue, this.outsideValue));
		}

		@Override
		public KeyDispatchDataCodec<? extends DensityFunction> codec() {
			return (KeyDispatchDataCodec<? extends DensityFunction>) (Object) CODEC;
		}
	}

	/**
	 * Low profile values give high strength, profile values of 0.56 or more give 0, and the outer
	 * fade brings strength to 0 at t = 1. At t = 0.88 the profile is 0.18, so strength is about
	 * 0.68 times a fade of 0.57, roughly 0.39.
	 */
	private static double curveStrength(double t) {
		double brightness = sampleSpawnDensityReference(t);
		double invertedReference = clampValue((0.56D - brightness) / 0.56D, 0.0D, 1.0D);
		double outerFade = 1.0D - smoothStep(clampValue((t - 0.78D) / 0.22D, 0.0D, 1.0D));

		return invertedReference * outerFade;
	}

	/**
	 * Smoothstepped curve through ten fixed points. At t = 0.44, halfway between 0.38 and 0.50, it
	 * returns 0.54. A t of 0 or below gives 0.08, and a t above 1 falls through the loop to the
	 * last value, 0.
	 */
	private static double sampleSpawnDensityReference(double t) {
		double[] positions = {0.00D, 0.03D, 0.12D, 0.25D, 0.38D, 0.50D, 0.63D, 0.75D, 0.88D, 1.00D};
		double[] values = {0.08D, 0.09D, 0.16D, 0.33D, 0.53D, 0.55D, 0.43D, 0.30D, 0.18D, 0.00D};

		for (int i = 1; i < positions.length; i++) {
			if (t <= positions[i]) {
				double local = (t - positions[i - 1]) / (positions[i] - positions[i - 1]);
				return lerp(values[i - 1], values[i], smoothStep(clampValue(local, 0.0D, 1.0D)));
			}
		}

		return values[values.length - 1];
	}

	private static double clampValue(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	private static double lerp(double first, double second, double delta) {
		return first + (second - first) * delta;
	}

	/**
	 * Cubic 3v² - 2v³; callers pass values in [0, 1], where it keeps 0, 0.5 and 1 fixed and
	 * flattens both ends.
	 */
	private static double smoothStep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}

	/**
	 * 2D noise is the slice of the 3D noise at y = 0.
	 */
	private static double smoothNoise2d(double x, double z) {
		return smoothNoise3d(x, 0.0D, z);
	}

	/**
	 * Value noise: each integer lattice corner gets a hashed value, and the eight corners around
	 * the point are blended by smoothstepped fractions along X, then Y, then Z. The result stays
	 * in [-1, 1) and equals the corner value exactly at integer coordinates.
	 */
	private static double smoothNoise3d(double x, double y, double z) {
		int floorX = (int) Math.floor(x);
		int floorY = (int) Math.floor(y);
		int floorZ = (int) Math.floor(z);
		double localX = x - floorX;
		double localY = y - floorY;
		double localZ = z - floorZ;
		double fadeX = smoothStep(localX);
		double fadeY = smoothStep(localY);
		double fadeZ = smoothStep(localZ);
		double x00 = lerp(
			hashToNoise(floorX, floorY, floorZ),
			hashToNoise(floorX + 1, floorY, floorZ),
			fadeX
		);
		double x10 = lerp(
			hashToNoise(floorX, floorY + 1, floorZ),
			hashToNoise(floorX + 1, floorY + 1, floorZ),
			fadeX
		);
		double x01 = lerp(
			hashToNoise(floorX, floorY, floorZ + 1),
			hashToNoise(floorX + 1, floorY, floorZ + 1),
			fadeX
		);
		double x11 = lerp(
			hashToNoise(floorX, floorY + 1, floorZ + 1),
			hashToNoise(floorX + 1, floorY + 1, floorZ + 1),
			fadeX
		);
		double y0 = lerp(x00, x10, fadeY);
		double y1 = lerp(x01, x11, fadeY);

		return lerp(y0, y1, fadeZ);
	}

	/**
	 * Mixes the three lattice coordinates into one 64-bit value with multiplies and xor-shifts, so
	 * the same corner always yields the same number.
	 */
	private static double hashToNoise(int x, int y, int z) {
		long value = 0x9E3779B97F4A7C15L;

		value ^= x * 0xBF58476D1CE4E5B9L;
		value ^= y * 0x94D049BB133111EBL;
		value ^= z * 0xD6E8FEB86659FD93L;
		value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
		value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
		value = value ^ (value >>> 31);

		// The top 53 bits times 2^-53 give a value in [0, 1), which is then mapped to [-1, 1).
		return ((value >>> 11) * (1.0D / (1L << 53))) * 2.0D - 1.0D;
	}
}
