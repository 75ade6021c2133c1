/*
 * Registers six custom density function types and defines each one as a record whose map codec
 * reads its parameters from worldgen data. Every shape is measured from the world origin by the
 * horizontal distance sqrt(x² + z²), so rings, islands and protected zones are all centred on x =
 * 0, z = 0. RadialVoidMask and IslandSpawnDensity are self-contained and draw their variation from
 * the private value noise at the bottom of the class. The other four clamp child density functions
 * to [-1, 1], and they pass those children through mapChildren so the generator can transform
 * them. All of them share the smoothStep, lerp and clampValue helpers, and register() has to run
 * before any data naming these ids is decoded.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class SanctuaryDensityFunctions {
    private SanctuaryDensityFunctions() {
    }

    /**
     * Binds each record's DATA_CODEC to an id in the mod namespace; that id is the key worldgen
     * data uses to select the type, so renaming one breaks every file that refers to it.
     */
    public static void register() {
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("radial_void_mask"),
                RadialVoidMask.DATA_CODEC);
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("annular_void_mask"),
                AnnularVoidMask.DATA_CODEC);
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("island_spawn_density"),
                IslandSpawnDensity.DATA_CODEC);
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("tectonic_massif_density"),
                TectonicMassifDensity.DATA_CODEC);
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("tectonic_void_density"),
                TectonicVoidDensity.DATA_CODEC);
        Registry.register(
                BuiltInRegistries.DENSITY_FUNCTION_TYPE,
                SanctuaryMod.id("mega_spaghetti_density"),
                MegaSpaghettiDensity.DATA_CODEC);
    }

    /**
     * Yields insideValue within a disc of voidRadius, outsideValue beyond transitionRadius, and a
     * cubic blend between them, with the boundary pushed in and out by noise.
     */
    public record RadialVoidMask(
            int voidRadius,
            int transitionRadius,
            double insideValue,
            double outsideValue) implements DensityFunction.SimpleFunction {
        public static final MapCodec<RadialVoidMask> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.fieldOf("void_radius").forGetter(RadialVoidMask::voidRadius),
                Codec.INT.fieldOf("transition_radius").forGetter(RadialVoidMask::transitionRadius),
                Codec.DOUBLE.fieldOf("inside_value").forGetter(RadialVoidMask::insideValue),
                Codec.DOUBLE.fieldOf("outside_value").forGetter(RadialVoidMask::outsideValue)).apply(instance, RadialVoidMask::new));

        /**
         * Wraps the same DATA_CODEC that register() binds, so codec() serialises the record with
         * the fields it was read from.
         */
        private static final KeyDispatchDataCodec<RadialVoidMask> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            double x = context.blockX();
            double z = context.blockZ();
            double rawDistance = Math.sqrt(x * x + z * z);
            // Floored at 1 so the divisions below never hit zero, even when transitionRadius is
            // not larger than voidRadius; for example, radii 100 and 140 give a width of 40.
            double transitionWidth = Math.max(1.0, transitionRadius - voidRadius);
            // Weights the noise so it acts only near the band. With radii 100/140 and width 40,
            // the first factor rises from 0 at distance 20 to 1 at 140, and the second falls from
            // 1 at 220 to 0 at 340, so the centre and the far field get no distortion.
            double boundaryInfluence = smoothStep(clampValue((rawDistance - voidRadius + transitionWidth * 2.0) / (transitionWidth * 3.0), 0.0, 1.0))
                    * (1.0 - smoothStep(clampValue((rawDistance - transitionRadius - transitionWidth * 2.0) / (transitionWidth * 3.0), 0.0, 1.0)));
            // Two noise octaves summing to at most ±1.3, scaled by 0.9 × width, so the boundary
            // moves by at most about 1.17 widths (about 47 blocks for width 40).
            double distortion = (0.95 * smoothNoise2d(x * 0.009 + 37.0, z * 0.009 - 91.0)
                    + 0.35 * smoothNoise2d(x * 0.027 - 19.0, z * 0.027 + 13.0))
                    * transitionWidth * 0.90
                    * boundaryInfluence;
            double distance = rawDistance + distortion;

            // Checked against the distorted distance, so the disc edge is irregular while the
            // cases stay disjoint.
            if (distance <= voidRadius) {
                return insideValue;
            }

            if (distance >= transitionRadius) {
                return outsideValue;
            }

            // Here t lies strictly between 0 and 1; for example, distance 120 with radii 100/140
            // gives t = 0.5, smoothT = 0.5 and the midpoint of the two values.
            double t = (distance - voidRadius) / Math.max(1.0, transitionRadius - voidRadius);
            double smoothT = t * t * (3.0 - 2.0 * t);
            return insideValue + (outsideValue - insideValue) * smoothT;
        }

        @Override
        public double minValue() {
            // The smoothstep blend never leaves the span of the two values, so these bounds hold.
            return Math.min(insideValue, outsideValue);
        }

        @Override
        public double maxValue() {
            return Math.max(insideValue, outsideValue);
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Produces voidValue inside a ring between an inner and an outer edge and 0 elsewhere; the
     * child distortion moves both edges by the same amount.
     */
    public record AnnularVoidMask(
            DensityFunction distortion,
            int innerRadius,
            int innerTransition,
            int outerRadius,
            int outerTransition,
            double warpAmplitude,
            double crossfadePower,
            double voidValue) implements DensityFunction {
        public static final MapCodec<AnnularVoidMask> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                DensityFunction.CODEC.fieldOf("distortion").forGetter(AnnularVoidMask::distortion),
                Codec.INT.fieldOf("inner_radius").forGetter(AnnularVoidMask::innerRadius),
                Codec.INT.fieldOf("inner_transition").forGetter(AnnularVoidMask::innerTransition),
                Codec.INT.fieldOf("outer_radius").forGetter(AnnularVoidMask::outerRadius),
                Codec.INT.fieldOf("outer_transition").forGetter(AnnularVoidMask::outerTransition),
                Codec.DOUBLE.fieldOf("warp_amplitude").forGetter(AnnularVoidMask::warpAmplitude),
                Codec.DOUBLE.optionalFieldOf("crossfade_power", 1.0).forGetter(AnnularVoidMask::crossfadePower),
                Codec.DOUBLE.fieldOf("void_value").forGetter(AnnularVoidMask::voidValue)).apply(instance, AnnularVoidMask::new));

        private static final KeyDispatchDataCodec<AnnularVoidMask> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            double x = context.blockX();
            double z = context.blockZ();
            double distance = Math.sqrt(x * x + z * z);
            // The child is clamped first, so the warp stays within ±warpAmplitude, and adding it
            // to both edges keeps the ring width unchanged.
            double warp = clampValue(this.distortion.compute(context), -1.0, 1.0) * this.warpAmplitude;
            double innerEdge = this.innerRadius + warp;
            // Keeps the outer edge at least max(1, innerTransition) beyond the inner edge so the
            // ring cannot invert; inner 200, transition 50 and outer 220 give an outer edge of 250
            // with zero warp.
            double outerEdge = Math.max(innerEdge + Math.max(1, this.innerTransition), this.outerRadius + warp);
            // enterHalo climbs from 0 at the inner edge to 1 one innerTransition further out;
            // leaveHalo stays 1 until the outer edge and reaches 0 one outerTransition beyond it.
            double enterHalo = smoothStep(clampValue((distance - innerEdge) / Math.max(1.0, this.innerTransition), 0.0, 1.0));
            double leaveHalo = 1.0 - smoothStep(clampValue((distance - outerEdge) / Math.max(1.0, this.outerTransition), 0.0, 1.0));
            // The product is in [0, 1], so powers above 1 pull partial values toward 0 (0.5 with
            // power 2 becomes 0.25); values below 1, including the codec default, act as 1.
            double halo = Math.pow(enterHalo * leaveHalo, Math.max(1.0, this.crossfadePower));

            return lerp(0.0, this.voidValue, halo);
        }

        @Override
        public void fillArray(double[] values, DensityFunction.ContextProvider contextProvider) {
            // Not a SimpleFunction, so the array is filled by evaluating compute for each context
            // the provider supplies.
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
            // Rebuilds the record with the visited child and copies every scalar unchanged, so
            // transformations the generator applies to the function tree reach the distortion
            // input.
            return new AnnularVoidMask(
                    visitor.apply(this.distortion),
                    this.innerRadius,
                    this.innerTransition,
                    this.outerRadius,
                    this.outerTransition,
                    this.warpAmplitude,
                    this.crossfadePower,
                    this.voidValue);
        }

        @Override
        public double minValue() {
            // Includes 0 as well as voidValue, because compute blends between the two whatever the
            // sign of voidValue.
            return Math.min(this.voidValue, 0.0);
        }

        @Override
        public double maxValue() {
            return Math.max(this.voidValue, 0.0);
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Shapes a noisy island around the origin near surfaceY: strength blends outsideValue toward
     * peakValue, and the core is pulled toward centerValue.
     */
    public record IslandSpawnDensity(
            int radius,
            int surfaceY,
            int verticalRadius,
            double centerValue,
            double peakValue,
            double outsideValue) implements DensityFunction.SimpleFunction {
        public static final MapCodec<IslandSpawnDensity> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.fieldOf("radius").forGetter(IslandSpawnDensity::radius),
                Codec.INT.fieldOf("surface_y").forGetter(IslandSpawnDensity::surfaceY),
                Codec.INT.fieldOf("vertical_radius").forGetter(IslandSpawnDensity::verticalRadius),
                Codec.DOUBLE.fieldOf("center_value").forGetter(IslandSpawnDensity::centerValue),
                Codec.DOUBLE.fieldOf("peak_value").forGetter(IslandSpawnDensity::peakValue),
                Codec.DOUBLE.fieldOf("outside_value").forGetter(IslandSpawnDensity::outsideValue)).apply(instance, IslandSpawnDensity::new));

        private static final KeyDispatchDataCodec<IslandSpawnDensity> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            double x = context.blockX();
            double y = context.blockY();
            double z = context.blockZ();
            double distance = Math.sqrt(x * x + z * z);

            // broadWarp stays within ±0.33 because each noise sample lies in [-1, 1).
            double broadWarp = 0.23 * smoothNoise2d(x * 0.010 + 11.0, z * 0.010 - 23.0)
                    + 0.10 * smoothNoise2d(x * 0.026 - 47.0, z * 0.026 + 29.0);
            double localWarp = 0.035 * smoothNoise2d(x * 0.055 + 71.0, z * 0.055 - 17.0);
            // Dividing by 1 + broadWarp, which stays between 0.67 and 1.33, stretches or shrinks
            // the outline in different directions.
            double warpedDistance = distance / Math.max(0.55, 1.0 + broadWarp);
            // Normalised radial position capped at 1, with a ±0.035 jitter; distance 300 with
            // radius 600 and no warp gives t = 0.5.
            double t = Math.min(1.0, warpedDistance / Math.max(1.0, radius) + localWarp);
            double horizontalStrength = curveStrength(t);
            // The core disc is about 9.5% of radius (57 blocks for radius 600) and moves by up to
            // about 5 blocks with broadWarp; the softness band adds roughly 35 to 44 more.
            double mainRadius = radius * (0.095 + 0.024 * broadWarp);
            double mainSoftness = radius * (0.058 + 0.018 * clampValue(broadWarp + 0.50, 0.0, 1.0));
            // 1 inside mainRadius and 0 from mainRadius + mainSoftness outward.
            double centerAnchor = 1.0 - smoothStep(clampValue((distance - mainRadius) / mainSoftness, 0.0, 1.0));
            // Moves the vertical centre of the island up or down by up to 43 blocks (30 + 13).
            double layerShift = 30.0 * smoothNoise2d(x * 0.011 - 31.0, z * 0.011 + 43.0)
                    + 13.0 * smoothNoise2d(x * 0.033 + 9.0, z * 0.033 - 67.0);
            // The local thickness varies by up to ±42% of verticalRadius.
            double localVerticalRadius = verticalRadius * (1.0
                    + 0.30 * smoothNoise2d(x * 0.009 + 101.0, z * 0.009 - 11.0)
                    + 0.12 * smoothNoise3d(x * 0.018 - 13.0, y * 0.024 + 47.0, z * 0.018 + 29.0));
            // Vertical offset from the shifted surface as a fraction of the local thickness,
            // capped at 1.
            double verticalT = Math.min(1.0, Math.abs(y - surfaceY - layerShift) / Math.max(1.0, localVerticalRadius));
            // Full strength while verticalT ≤ 0.10, falling to 0 at verticalT = 0.98.
            double broadVerticalEnvelope = 1.0 - smoothStep(clampValue((verticalT - 0.10) / 0.88, 0.0, 1.0));
            double lobeNoise = 0.68 * smoothNoise3d(x * 0.014 + 5.0, y * 0.030 - 31.0, z * 0.014 + 17.0)
                    + 0.42 * smoothNoise3d(x * 0.036 - 61.0, y * 0.062 + 11.0, z * 0.036 - 23.0)
                    + 0.22 * smoothNoise3d(x * 0.070 + 83.0, y * 0.095 - 7.0, z * 0.070 + 41.0);
            // 0.50 + 0.56 × lobeNoise spans about -0.24 to 1.24 before clamping, so the noise both
            // cuts gaps and saturates lobes inside the envelope.
            double verticalStrength = clampValue(broadVerticalEnvelope * (0.50 + 0.56 * lobeNoise), 0.0, 1.0);
            // A tighter vertical anchor for the core: 1 at verticalT ≤ 0.02 and 0 from 0.60 up.
            double coreVerticalAnchor = 1.0 - smoothStep(clampValue((verticalT - 0.02) / 0.58, 0.0, 1.0));
            // Clamped to [0.42, 1.10], so the core can exceed 1 and push strength past the peak.
            double coreTexture = clampValue(0.76
                    + 0.24 * smoothNoise3d(x * 0.018 + 113.0, y * 0.022 - 71.0, z * 0.018 - 37.0)
                    + 0.16 * smoothNoise3d(x * 0.044 - 17.0, y * 0.052 + 89.0, z * 0.044 + 101.0), 0.42, 1.10);
            double centralMass = centerAnchor * coreVerticalAnchor * coreTexture;

            // max keeps the core from being weakened where the horizontal profile or the lobes are
            // weak.
            double strength = Math.max(centralMass, horizontalStrength * verticalStrength);
            double value = lerp(outsideValue, peakValue, strength);
            // Pulls toward centerValue by the anchors alone, without the texture, so the very
            // centre settles at centerValue.
            value = lerp(value, centerValue, centerAnchor * coreVerticalAnchor);
            // strength above 1 makes the first lerp extrapolate past peakValue; clamping restores
            // the range that minValue and maxValue report.
            return clampValue(value, minValue(), maxValue());
        }

        @Override
        public double minValue() {
            return Math.min(centerValue, Math.min(peakValue, outsideValue));
        }

        @Override
        public double maxValue() {
            return Math.max(centerValue, Math.max(peakValue, outsideValue));
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Builds rock masses outside a protected disc where the activity field passes a threshold and
     * the tension field is near zero; elsewhere it returns the floor value -64.
     */
    public record TectonicMassifDensity(
            DensityFunction tension,
            DensityFunction activity,
            DensityFunction detail,
            int protectedRadius,
            int protectionFade,
            int floorY,
            int baseY,
            int minTopY,
            int maxTopY,
            double siteThreshold,
            double siteTransition,
            double ridgeThreshold,
            double ridgeTransition,
            double densityScale) implements DensityFunction {
        public static final MapCodec<TectonicMassifDensity> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                DensityFunction.CODEC.fieldOf("tension").forGetter(TectonicMassifDensity::tension),
                DensityFunction.CODEC.fieldOf("activity").forGetter(TectonicMassifDensity::activity),
                DensityFunction.CODEC.fieldOf("detail").forGetter(TectonicMassifDensity::detail),
                Codec.INT.fieldOf("protected_radius").forGetter(TectonicMassifDensity::protectedRadius),
                Codec.INT.fieldOf("protection_fade").forGetter(TectonicMassifDensity::protectionFade),
                Codec.INT.fieldOf("floor_y").forGetter(TectonicMassifDensity::floorY),
                Codec.INT.fieldOf("base_y").forGetter(TectonicMassifDensity::baseY),
                Codec.INT.fieldOf("min_top_y").forGetter(TectonicMassifDensity::minTopY),
                Codec.INT.fieldOf("max_top_y").forGetter(TectonicMassifDensity::maxTopY),
                Codec.DOUBLE.fieldOf("site_threshold").forGetter(TectonicMassifDensity::siteThreshold),
                Codec.DOUBLE.fieldOf("site_transition").forGetter(TectonicMassifDensity::siteTransition),
                Codec.DOUBLE.fieldOf("ridge_threshold").forGetter(TectonicMassifDensity::ridgeThreshold),
                Codec.DOUBLE.fieldOf("ridge_transition").forGetter(TectonicMassifDensity::ridgeTransition),
                Codec.DOUBLE.fieldOf("density_scale").forGetter(TectonicMassifDensity::densityScale)).apply(instance, TectonicMassifDensity::new));

        private static final KeyDispatchDataCodec<TectonicMassifDensity> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            double x = context.blockX();
            double y = context.blockY();
            double z = context.blockZ();
            double distance = Math.sqrt(x * x + z * z);
            // 0 within protectedRadius and 1 beyond protectedRadius + protectionFade, with the
            // fade floored at 1 block.
            double protection = smoothStep(clampValue((distance - protectedRadius) / Math.max(1.0, protectionFade), 0.0, 1.0));

            // Each early return skips the remaining child evaluations and gives -64, the same
            // value as minValue.
            if (protection <= 0.0) {
                return -64.0;
            }

            double activityValue = clampValue(activity.compute(context), -1.0, 1.0);
            // The transition is floored at 0.0001, so a zero transition turns this into a near
            // step; threshold 0.3, transition 0.2 and activity 0.4 give 0.5, then smoothStep gives
            // 0.5.
            double site = smoothStep(clampValue((activityValue - siteThreshold) / Math.max(0.0001, siteTransition), 0.0, 1.0));

            if (site <= 0.0) {
                return -64.0;
            }

            double tensionValue = clampValue(tension.compute(context), -1.0, 1.0);
            // 1 where tension is 0 and 0 at ±1, so ridges follow the zero crossings of tension.
            double compression = 1.0 - Math.abs(tensionValue);
            double ridge = smoothStep(clampValue((compression - ridgeThreshold) / Math.max(0.0001, ridgeTransition), 0.0, 1.0));

            if (ridge <= 0.0) {
                return -64.0;
            }

            double detailValue = clampValue(detail.compute(context), -1.0, 1.0);
            double envelope = clampValue(protection * site * ridge, 0.0, 1.0);
            // broadHeight is almost linear, while peakHeight only grows near full envelope:
            // envelope 0.8 gives 0.782 and 0.168 respectively.
            double broadHeight = Math.pow(envelope, 1.10);
            double peakHeight = Math.pow(envelope, 8.0);
            // Maps detail from [-1, 1] to a summit factor in [0.65, 1.0].
            double summitTexture = 0.65 + 0.35 * ((detailValue + 1.0) * 0.5);
            // baseY 64, minTopY 100, maxTopY 200, envelope 0.8 and detail 0 give 64 + 36 × 0.782 +
            // 100 × 0.168 × 0.825 ≈ 106; the last term adds ±3 blocks of roughness that vanishes
            // at the summits.
            double localTop = baseY + (minTopY - baseY) * broadHeight + (maxTopY - minTopY) * peakHeight * summitTexture
                    + detailValue * 3.0 * envelope * (1.0 - peakHeight);
            localTop = clampValue(localTop, baseY, maxTopY);

            // Negative where the envelope is below 0.025, which trims the faint outer margin of
            // each mass.
            double horizontalDensity = (envelope - 0.025) * densityScale;
            // Density drops by 1 every 36 blocks toward localTop and rises by 1 every 22 blocks
            // above floorY; taking the minimum keeps positive values only where all three limits
            // agree.
            double upperDensity = (localTop - y) / 36.0;
            double lowerDensity = (y - floorY) / 22.0;
            // Clamped to the same [-64, 2] that minValue and maxValue report.
            return clampValue(Math.min(horizontalDensity, Math.min(upperDensity, lowerDensity)), -64.0, 2.0);
        }

        @Override
        public void fillArray(double[] values, DensityFunction.ContextProvider contextProvider) {
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
            // Visits all three children in field order and copies every scalar, so the generator's
            // transformations reach tension, activity and detail.
            return new TectonicMassifDensity(
                    visitor.apply(this.tension),
                    visitor.apply(this.activity),
                    visitor.apply(this.detail),
                    this.protectedRadius,
                    this.protectionFade,
                    this.floorY,
                    this.baseY,
                    this.minTopY,
                    this.maxTopY,
                    this.siteThreshold,
                    this.siteTransition,
                    this.ridgeThreshold,
                    this.ridgeTransition,
                    this.densityScale);
        }

        @Override
        public double minValue() {
            return -64.0;
        }

        @Override
        public double maxValue() {
            return 2.0;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Returns 64 inside the protected disc and falls toward -64 wherever the activity site is
     * fully active outside it.
     */
    public record TectonicVoidDensity(
            DensityFunction activity,
            int protectedRadius,
            int protectionFade,
            double siteThreshold,
            double siteTransition) implements DensityFunction {
        public static final MapCodec<TectonicVoidDensity> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                DensityFunction.CODEC.fieldOf("activity").forGetter(TectonicVoidDensity::activity),
                Codec.INT.fieldOf("protected_radius").forGetter(TectonicVoidDensity::protectedRadius),
                Codec.INT.fieldOf("protection_fade").forGetter(TectonicVoidDensity::protectionFade),
                Codec.DOUBLE.fieldOf("site_threshold").forGetter(TectonicVoidDensity::siteThreshold),
                Codec.DOUBLE.fieldOf("site_transition").forGetter(TectonicVoidDensity::siteTransition)).apply(instance, TectonicVoidDensity::new));

        private static final KeyDispatchDataCodec<TectonicVoidDensity> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            // Uses the same fade shape as the inline protection in TectonicMassifDensity.
            double protection = radialProtection(context, protectedRadius, protectionFade);

            if (protection <= 0.0) {
                return 64.0;
            }

            double activityValue = clampValue(activity.compute(context), -1.0, 1.0);
            double site = smoothStep(clampValue((activityValue - siteThreshold) / Math.max(0.0001, siteTransition), 0.0, 1.0));
            double erosion = protection * site;
            // erosion 0 gives 64, 1 gives -64 and 0.5 gives 0.
            return lerp(64.0, -64.0, erosion);
        }

        @Override
        public void fillArray(double[] values, DensityFunction.ContextProvider contextProvider) {
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
            return new TectonicVoidDensity(visitor.apply(this.activity), this.protectedRadius, this.protectionFade, this.siteThreshold, this.siteTransition);
        }

        @Override
        public double minValue() {
            return -64.0;
        }

        @Override
        public double maxValue() {
            return 64.0;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Lowers the value toward -64 where both child fields are near zero, within a vertical band
     * and outside the protected disc; elsewhere it returns 64.
     */
    public record MegaSpaghettiDensity(
            DensityFunction first,
            DensityFunction second,
            int protectedRadius,
            int protectionFade,
            int minY,
            int maxY,
            int verticalFade,
            double thickness,
            double transition) implements DensityFunction {
        public static final MapCodec<MegaSpaghettiDensity> DATA_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                DensityFunction.CODEC.fieldOf("first").forGetter(MegaSpaghettiDensity::first),
                DensityFunction.CODEC.fieldOf("second").forGetter(MegaSpaghettiDensity::second),
                Codec.INT.fieldOf("protected_radius").forGetter(MegaSpaghettiDensity::protectedRadius),
                Codec.INT.fieldOf("protection_fade").forGetter(MegaSpaghettiDensity::protectionFade),
                Codec.INT.fieldOf("min_y").forGetter(MegaSpaghettiDensity::minY),
                Codec.INT.fieldOf("max_y").forGetter(MegaSpaghettiDensity::maxY),
                Codec.INT.fieldOf("vertical_fade").forGetter(MegaSpaghettiDensity::verticalFade),
                Codec.DOUBLE.fieldOf("thickness").forGetter(MegaSpaghettiDensity::thickness),
                Codec.DOUBLE.fieldOf("transition").forGetter(MegaSpaghettiDensity::transition)).apply(instance, MegaSpaghettiDensity::new));

        private static final KeyDispatchDataCodec<MegaSpaghettiDensity> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

        @Override
        public double compute(FunctionContext context) {
            double protection = radialProtection(context, protectedRadius, protectionFade);

            if (protection <= 0.0) {
                return 64.0;
            }

            double y = context.blockY();
            // With minY -40 and fade 16, y = -32 gives 0.5 and then smoothStep gives 0.5; topFade
            // mirrors this below maxY.
            double bottomFade = smoothStep(clampValue((y - minY) / Math.max(1.0, verticalFade), 0.0, 1.0));
            double topFade = smoothStep(clampValue((maxY - y) / Math.max(1.0, verticalFade), 0.0, 1.0));
            double verticalEnvelope = bottomFade * topFade;

            // Outside the band both children are left unevaluated.
            if (verticalEnvelope <= 0.0) {
                return 64.0;
            }

            // Taking the maximum of the two magnitudes requires both fields to be small at once,
            // which happens near the curves where their zero surfaces cross.
            double distanceToTube = Math.max(
                    Math.abs(clampValue(first.compute(context), -1.0, 1.0)),
                    Math.abs(clampValue(second.compute(context), -1.0, 1.0)));
            // 1 while that distance is at most thickness and 0 from thickness + transition, with
            // the transition floored at 0.0001.
            double tube = 1.0 - smoothStep(clampValue((distanceToTube - thickness) / Math.max(0.0001, transition), 0.0, 1.0));
            double erosion = protection * verticalEnvelope * tube;
            return lerp(64.0, -64.0, erosion);
        }

        @Override
        public void fillArray(double[] values, DensityFunction.ContextProvider contextProvider) {
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
            // Visits both children and copies every scalar unchanged.
            return new MegaSpaghettiDensity(
                    visitor.apply(this.first),
                    visitor.apply(this.second),
                    this.protectedRadius,
                    this.protectionFade,
                    this.minY,
                    this.maxY,
                    this.verticalFade,
                    this.thickness,
                    this.transition);
        }

        @Override
        public double minValue() {
            return -64.0;
        }

        @Override
        public double maxValue() {
            return 64.0;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /**
     * Turns the reference curve into a radial profile: a low reference gives high strength, so t =
     * 0 (0.08) gives about 0.857, while 0.55 gives about 0.018. The profile then fades to 0
     * between t = 0.78 and 1.
     */
    private static double curveStrength(double t) {
        double brightness = sampleSpawnDensityReference(t);
        double invertedReference = clampValue((0.56 - brightness) / 0.56, 0.0, 1.0);
        double outerFade = 1.0 - smoothStep(clampValue((t - 0.78) / 0.22, 0.0, 1.0));
        return invertedReference * outerFade;
    }

    /**
     * Piecewise smoothstep interpolation over the tables; t = 0.30 falls in (0.25, 0.38] with
     * local ≈ 0.385, smoothed to about 0.330, giving 0.33 + 0.20 × 0.330 ≈ 0.396. t ≤ 0 returns
     * the first value and t > 1 returns the last.
     */
    private static double sampleSpawnDensityReference(double t) {
        double[] positions = { 0.0, 0.03, 0.12, 0.25, 0.38, 0.50, 0.63, 0.75, 0.88, 1.0 };
        double[] values = { 0.08, 0.09, 0.16, 0.33, 0.53, 0.55, 0.43, 0.30, 0.18, 0.0 };

        for (int i = 1; i < positions.length; i++) {
            if (t <= positions[i]) {
                double local = (t - positions[i - 1]) / (positions[i] - positions[i - 1]);
                return lerp(values[i - 1], values[i], smoothStep(clampValue(local, 0.0, 1.0)));
            }
        }

        return values[values.length - 1];
    }

    /**
     * If min exceeds max, the result is min.
     */
    private static double clampValue(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 0 within protectedRadius, 1 beyond protectedRadius + protectionFade, with the fade floored
     * at 1 block.
     */
    private static double radialProtection(DensityFunction.FunctionContext context, int protectedRadius, int protectionFade) {
        double x = context.blockX();
        double z = context.blockZ();
        double distance = Math.sqrt(x * x + z * z);
        return smoothStep(clampValue((distance - protectedRadius) / Math.max(1.0, protectionFade), 0.0, 1.0));
    }

    /**
     * delta is not clamped, so values outside [0, 1] extrapolate past the endpoints.
     */
    private static double lerp(double first, double second, double delta) {
        return first + (second - first) * delta;
    }

    /**
     * Cubic ease with zero slope at 0 and 1 (0.5 maps to 0.5); callers clamp its input to [0, 1]
     * first.
     */
    private static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }

    private static double smoothNoise2d(double x, double z) {
        // A slice of the 3D noise at y = 0.
        return smoothNoise3d(x, 0.0, z);
    }

    // Value noise: smoothly interpolates hashed lattice values around the sample point.
    private static double smoothNoise3d(double x, double y, double z) {
        // Math.floor instead of a plain cast, so negative coordinates pick the lower lattice cell:
        // -0.5 gives cell -1 and local offset 0.5.
        int floorX = (int) Math.floor(x);
        int floorY = (int) Math.floor(y);
        int floorZ = (int) Math.floor(z);
        double localX = x - floorX;
        double localY = y - floorY;
        double localZ = z - floorZ;
        double fadeX = smoothStep(localX);
        double fadeY = smoothStep(localY);
        double fadeZ = smoothStep(localZ);

        // The suffix digits are the y and z offsets of each x-interpolated edge; the result stays
        // within the range of its eight corners, so within [-1, 1).
        double x00 = lerp(hashToNoise(floorX, floorY, floorZ), hashToNoise(floorX + 1, floorY, floorZ), fadeX);
        double x10 = lerp(hashToNoise(floorX, floorY + 1, floorZ), hashToNoise(floorX + 1, floorY + 1, floorZ), fadeX);
        double x01 = lerp(hashToNoise(floorX, floorY, floorZ + 1), hashToNoise(floorX + 1, floorY, floorZ + 1), fadeX);
        double x11 = lerp(hashToNoise(floorX, floorY + 1, floorZ + 1), hashToNoise(floorX + 1, floorY + 1, floorZ + 1), fadeX);
        double y0 = lerp(x00, x10, fadeY);
        double y1 = lerp(x01, x11, fadeY);
        return lerp(y0, y1, fadeZ);
    }

    // Mixes the lattice coordinates into a deterministic pseudo-random value in [-1, 1).
    private static double hashToNoise(int x, int y, int z) {
        // Each coordinate is widened to long and multiplied with wrapping overflow, then XORed in,
        // so neighbouring cells get unrelated values.
        long value = -7046029254386353131L;
        value ^= x * -4658895280553007687L;
        value ^= y * -7723592293110705685L;
        value ^= z * -2960836687051489901L;
        // Shift-XOR-multiply rounds spread every input bit across the word before the value is
        // read out.
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        value ^= value >>> 31;
        // The top 53 bits form a fraction in [0, 1), which is mapped to [-1, 1).
        return ((value >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }
}
