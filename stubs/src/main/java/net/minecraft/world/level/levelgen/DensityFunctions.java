// Stand-in for Minecraft 26.1.2's DensityFunctions: the vanilla density function types that the mods' data uses (constant, add, mul, min, max, noise).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
    static {
        // Only these six types are registered, so data using any other game type, such as clamp,
        // spline or interpolated, fails to parse as an unknown type.
        register("constant", Constant.CODEC.codec());
        for (TwoArgument.Kind kind : TwoArgument.Kind.values()) {
            register(kind.name, kind.codec.codec());
        }
        register("noise", Noise.CODEC.codec());
    }

    private DensityFunctions() {
    }

    private static void register(String name, MapCodec<? extends DensityFunction> codec) {
        Registry.register(BuiltInRegistries.DENSITY_FUNCTION_TYPE, Identifier.withDefaultNamespace(name), codec);
    }

    public static DensityFunction constant(double value) {
        return new Constant(value);
    }

    /** A density function named by its id in data; it stands for the one that data/NS/worldgen/density_function/ holds. */
    public record Reference(Identifier id) implements DensityFunction {
        private DensityFunction value() {
            DensityFunction value = BuiltInRegistries.DENSITY_FUNCTION.getValue(id);
            if (value == null) {
                // Thrown on every call that reaches an unbound id, not once when data loads as in
                // the game.
                throw new IllegalStateException("Unbound values in registry minecraft:worldgen/density_function: [" + id + "]");
            }
            return value;
        }

        @Override
        public double compute(FunctionContext context) {
            return value().compute(context);
        }

        @Override
        public void fillArray(double[] values, ContextProvider contextProvider) {
            value().fillArray(values, contextProvider);
        }

        @Override
        public DensityFunction mapChildren(Visitor visitor) {
            return value().mapChildren(visitor);
        }

        @Override
        public double minValue() {
            return value().minValue();
        }

        @Override
        public double maxValue() {
            return value().maxValue();
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return value().codec();
        }
    }

    /** A number in data; "minecraft:constant" with "argument". */
    public record Constant(double value) implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<Constant> CODEC = KeyDispatchDataCodec.of(
                Codec.DOUBLE.fieldOf("argument").xmap(Constant::new, Constant::value));

        @Override
        public double compute(FunctionContext context) {
            return value;
        }

        @Override
        public double minValue() {
            return value;
        }

        @Override
        public double maxValue() {
            return value;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    /** "minecraft:add", "mul", "min" or "max" of "argument1" and "argument2". */
    public record TwoArgument(Kind kind, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        public enum Kind {
            ADD("add"), MUL("mul"), MIN("min"), MAX("max");

            final String name;
            final KeyDispatchDataCodec<TwoArgument> codec;

            Kind(String name) {
                this.name = name;
                this.codec = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
                        DensityFunction.CODEC.fieldOf("argument1").forGetter(TwoArgument::argument1),
                        DensityFunction.CODEC.fieldOf("argument2").forGetter(TwoArgument::argument2))
                        .apply(instance, (first, second) -> new TwoArgument(this, first, second))));
            }
        }

        @Override
        public double compute(FunctionContext context) {
            double first = argument1.compute(context);
            return switch (kind) {
                case ADD -> first + argument2.compute(context);
                case MUL -> first == 0.0 ? 0.0 : first * argument2.compute(context);
                case MIN -> first < argument2.minValue() ? first : Math.min(first, argument2.compute(context));
                case MAX -> first > argument2.maxValue() ? first : Math.max(first, argument2.compute(context));
            };
        }

        @Override
        public void fillArray(double[] values, ContextProvider contextProvider) {
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        public DensityFunction mapChildren(Visitor visitor) {
            return visitor.apply(new TwoArgument(kind, argument1.mapChildren(visitor), argument2.mapChildren(visitor)));
        }

        @Override
        public double minValue() {
            return switch (kind) {
                case ADD -> argument1.minValue() + argument2.minValue();
                case MUL -> Math.min(Math.min(argument1.minValue() * argument2.minValue(), argument1.minValue() * argument2.maxValue()),
                        Math.min(argument1.maxValue() * argument2.minValue(), argument1.maxValue() * argument2.maxValue()));
                case MIN -> Math.min(argument1.minValue(), argument2.minValue());
                case MAX -> Math.max(argument1.minValue(), argument2.minValue());
            };
        }

        @Override
        public double maxValue() {
            return switch (kind) {
                case ADD -> argument1.maxValue() + argument2.maxValue();
                case MUL -> Math.max(Math.max(argument1.minValue() * argument2.minValue(), argument1.minValue() * argument2.maxValue()),
                        Math.max(argument1.maxValue() * argument2.minValue(), argument1.maxValue() * argument2.maxValue()));
                case MIN -> Math.min(argument1.maxValue(), argument2.maxValue());
                case MAX -> Math.max(argument1.maxValue(), argument2.maxValue());
            };
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return kind.codec;
        }
    }

    /**
     * "minecraft:noise": the noise (its octaves inline) at (x * xz_scale, y * y_scale, z * xz_scale). Its noise is made
     * from the world seed when the generator's RandomState visits the function; until then it is seeded with 0.
     */
    public record Noise(NormalNoise.NoiseParameters noise, double xzScale, double yScale, NormalNoise instance)
            implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<Noise> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(instance -> instance.group(
                NormalNoise.NoiseParameters.DIRECT_CODEC.fieldOf("noise").forGetter(Noise::noise),
                Codec.DOUBLE.fieldOf("xz_scale").forGetter(Noise::xzScale),
                Codec.DOUBLE.fieldOf("y_scale").forGetter(Noise::yScale))
                .apply(instance, (noise, xz, y) -> new Noise(noise, xz, y, NormalNoise.create(0L, noise)))));

        /** This noise made from the seed (each noise of a world apart by its octaves). */
        public Noise withSeed(long seed) {
            return new Noise(noise, xzScale, yScale, NormalNoise.create(seed ^ noise.hashCode(), noise));
        }

        @Override
        public double compute(FunctionContext context) {
            return instance.getValue(context.blockX() * xzScale, context.blockY() * yScale, context.blockZ() * xzScale);
        }

        @Override
        public double minValue() {
            // Fixed at -1 and 1 here, whereas the game takes the bound from the noise's own
            // octaves and amplitudes; MIN and MAX of TwoArgument compare against these bounds to
            // decide whether to compute their second argument.
            return -1.0;
        }

        @Override
        public double maxValue() {
            return 1.0;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }
}
