// Stand-in for Minecraft 26.1.2's VerticalAnchor: a y given as {"absolute": y}, {"above_bottom": n} or {"below_top": n}.
package net.minecraft.world.level.levelgen;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record VerticalAnchor(String kind, int value) {
    public static final Codec<VerticalAnchor> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, VerticalAnchor input) {
            return DataResult.success(ops.createMap(Map.of(input.kind, ops.createNumeric(input.value))));
        }

        @Override
        public <T> DataResult<VerticalAnchor> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> fields.size() != 1
                    || !java.util.List.of("absolute", "above_bottom", "below_top").contains(fields.keySet().iterator().next())
                    ? DataResult.error(() -> "Not a vertical anchor: " + input)
                    : Codec.INT.parse(ops, fields.values().iterator().next())
                            .map(value -> new VerticalAnchor(fields.keySet().iterator().next(), value)));
        }
    };

    public int resolveY(WorldGenerationContext context) {
        return switch (kind) {
            case "above_bottom" -> context.getMinGenY() + value;
            case "below_top" -> context.getMinGenY() + context.getGenDepth() - 1 - value;
            // A kind other than the three the codec accepts can still be built directly here and
            // resolves as an absolute y; the game's anchor has only those three types.
            default -> value;
        };
    }
}
