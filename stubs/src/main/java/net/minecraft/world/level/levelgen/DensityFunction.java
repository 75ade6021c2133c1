// Stand-in for Minecraft 26.1.2's DensityFunction: a worldgen noise function of a block position, dispatched by registered type.
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.KeyDispatchDataCodec;

/**
 * The game's interface also offers default helpers such as clamp, abs and square; this stub has
 * none.
 */
public interface DensityFunction {
    /** A map with a "type" field naming the registered function type, and that type's fields. */
    Codec<DensityFunction> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DensityFunction input) {
            if (input instanceof DensityFunctions.Reference reference) {
                return DataResult.success(ops.createString(reference.id().toString()));
            }
            return encodeTyped(ops, input.codec(), input);
        }

        @Override
        public <T> DataResult<DensityFunction> parse(DynamicOps<T> ops, T input) {
            // A number is a constant; a string names a density function of data/NS/worldgen/density_function/.
            if (ops.getNumberValue(input).isSuccess()) {
                return ops.getNumberValue(input).map(number -> DensityFunctions.constant(number.doubleValue()));
            }
            if (ops.getStringValue(input).isSuccess()) {
                // The name is not looked up here, so an unknown one parses and fails only on first
                // use, whereas the game rejects it when data loads.
                return ops.getStringValue(input).map(name -> new DensityFunctions.Reference(Identifier.parse(name)));
            }
            return ops.getMap(input).flatMap(fields -> {
                T type = fields.get("type");
                Identifier id = type == null ? null : Codec.STRING.parse(ops, type).result().map(Identifier::tryParse).orElse(null);
                MapCodec<? extends DensityFunction> codec = id == null ? null : BuiltInRegistries.DENSITY_FUNCTION_TYPE.getValue(id);
                if (codec == null) {
                    return DataResult.error(() -> "Unknown density function type: " + type);
                }
                return codec.decode(ops, fields).map(function -> (DensityFunction) function);
            });
        }
    };

    double compute(FunctionContext context);

    void fillArray(double[] values, ContextProvider contextProvider);

    DensityFunction mapChildren(Visitor visitor);

    double minValue();

    double maxValue();

    KeyDispatchDataCodec<? extends DensityFunction> codec();

    /**
     * The game's context also has a blender, empty by default; this one holds only the block
     * position.
     */
    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    interface ContextProvider {
        FunctionContext forIndex(int index);

        default void fillAllDirectly(double[] values, DensityFunction function) {
            for (int index = 0; index < values.length; index++) {
                values[index] = function.compute(forIndex(index));
            }
        }
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);
    }

    /** A function without child functions. */
    interface SimpleFunction extends DensityFunction {
        @Override
        default void fillArray(double[] values, ContextProvider contextProvider) {
            contextProvider.fillAllDirectly(values, this);
        }

        @Override
        default DensityFunction mapChildren(Visitor visitor) {
            return visitor.apply(this);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T, F extends DensityFunction> DataResult<T> encodeTyped(DynamicOps<T> ops, KeyDispatchDataCodec<F> codec, DensityFunction input) {
        Identifier type = BuiltInRegistries.DENSITY_FUNCTION_TYPE.getKey(codec.codec());
        if (type == null) {
            return DataResult.error(() -> "Unregistered density function type: " + input);
        }
        Map<String, T> fields = new LinkedHashMap<>();
        fields.put("type", ops.createString(type.toString()));
        return codec.codec().encode((F) input, ops, fields).map(done -> ops.createMap(fields));
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
