/*
 * Describes one stored waystone by its dimension id, block coordinates and display name, with a
 * codec for saving. The compact constructor fills in the overworld id when the dimension is
 * missing and normalizes the name. As a result, decoded, converted and newly created entries all
 * carry a non-empty name of at most 48 characters. matches compares against a live level and
 * position without building a BlockPos.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record WaystoneEntry(String dimension, int x, int y, int z, String name) {
    public static final int MAX_NAME_LENGTH = 48;
    public static final Codec<WaystoneEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter(WaystoneEntry::dimension),
            Codec.INT.fieldOf("x").forGetter(WaystoneEntry::x),
            Codec.INT.fieldOf("y").forGetter(WaystoneEntry::y),
            Codec.INT.fieldOf("z").forGetter(WaystoneEntry::z),
            Codec.STRING.optionalFieldOf("name", "").forGetter(WaystoneEntry::name)
    ).apply(instance, WaystoneEntry::new));

    public WaystoneEntry {
        dimension = dimension == null ? "minecraft:overworld" : dimension;
        name = normalizeName(name, x, y, z);
    }

    public static WaystoneEntry of(ServerLevel level, BlockPos pos, String name) {
        return new WaystoneEntry(
                level.dimension().identifier().toString(),
                pos.getX(), pos.getY(), pos.getZ(), name
        );
    }

    public BlockPos pos() {
        return new BlockPos(x, y, z);
    }

    public boolean matches(ServerLevel level, BlockPos pos) {
        return dimension.equals(level.dimension().identifier().toString())
                && x == pos.getX()
                && y == pos.getY()
                && z == pos.getZ();
    }

    private static String normalizeName(String value, int x, int y, int z) {
        String normalized = value == null ? "" : value.strip();
        // Example: a blank name at (10, 64, -3) becomes "10, 64, -3". The result is then cut to
        // MAX_NAME_LENGTH characters.
        if (normalized.isEmpty()) normalized = x + ", " + y + ", " + z;
        return normalized.substring(0, Math.min(MAX_NAME_LENGTH, normalized.length()));
    }
}
