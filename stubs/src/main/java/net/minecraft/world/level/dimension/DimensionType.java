// Stand-in for Minecraft 26.1.2's DimensionType: a dimension type's vertical range, sky light, ceiling and fixed time.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, boolean hasFixedTime) {
    /** A data file's form: "min_y", "height", "has_skylight", "has_ceiling" and whether it has a "fixed_time". */
    public static final com.mojang.serialization.Codec<DimensionType> DIRECT_CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(instance -> instance.group(
                    com.mojang.serialization.Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
                    com.mojang.serialization.Codec.INT.fieldOf("height").forGetter(DimensionType::height),
                    com.mojang.serialization.Codec.BOOL.optionalFieldOf("has_skylight", true).forGetter(DimensionType::hasSkyLight),
                    com.mojang.serialization.Codec.BOOL.optionalFieldOf("has_ceiling", false).forGetter(DimensionType::hasCeiling),
                    com.mojang.serialization.Codec.LONG.optionalFieldOf("fixed_time")
                            .forGetter(type -> type.hasFixedTime ? java.util.Optional.of(6000L) : java.util.Optional.empty()))
                    .apply(instance, (minY, height, sky, ceiling, time) -> new DimensionType(minY, height, sky, ceiling, time.isPresent())));

    /** An overworld-like type: sky light, no ceiling, a moving clock. */
    public DimensionType(int minY, int height) {
        this(minY, height, true, false, false);
    }
}
