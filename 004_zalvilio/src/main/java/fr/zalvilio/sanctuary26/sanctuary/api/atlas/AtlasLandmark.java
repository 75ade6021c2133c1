/*
 * One saved map point for a player: a type, a dimension id, block coordinates, a label, the game
 * time it was found and whether it was placed by hand. The compact constructor trims and
 * normalises the fields for both direct construction and codec decoding, because the codec builds
 * values through AtlasLandmark::new. key() and horizontalDistanceSquared let callers tell points
 * apart and compare how far apart they are.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public record AtlasLandmark(
        String type,
        String dimension,
        int x,
        int y,
        int z,
        String label,
        long discoveredAt,
        boolean manual
) {
    /**
     * label, discovered_at and manual are optional when decoding and default to "", 0 and false.
     * Every decoded value still passes through the compact constructor's limits.
     */
    public static final Codec<AtlasLandmark> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("type").forGetter(AtlasLandmark::type),
            Codec.STRING.fieldOf("dimension").forGetter(AtlasLandmark::dimension),
            Codec.INT.fieldOf("x").forGetter(AtlasLandmark::x),
            Codec.INT.fieldOf("y").forGetter(AtlasLandmark::y),
            Codec.INT.fieldOf("z").forGetter(AtlasLandmark::z),
            Codec.STRING.optionalFieldOf("label", "").forGetter(AtlasLandmark::label),
            Codec.LONG.optionalFieldOf("discovered_at", 0L).forGetter(AtlasLandmark::discoveredAt),
            Codec.BOOL.optionalFieldOf("manual", false).forGetter(AtlasLandmark::manual))
            .apply(i, AtlasLandmark::new));

    /**
     * Types the server records on its own from scans, damage and recordTrusted. Matching is exact,
     * so a type must already be lowercase.
     */
    public static final Set<String> AUTOMATIC_TYPES = Set.of(
            "danger", "mine", "portal", "chest", "spawner", "boss");
    /**
     * Types a player may place through placeManual.
     */
    public static final Set<String> MANUAL_TYPES = Set.of("home", "tree");

    /**
     * A null type becomes "". The type is lowercased, then cut to 24 chars. The dimension is cut
     * to 128 chars and the label to 64, and a null dimension or label becomes "". A negative
     * discoveredAt becomes 0. The coordinates are kept as given.
     */
    public AtlasLandmark {
        type = limited(type == null ? "" : type.toLowerCase(Locale.ROOT), 24);
        dimension = limited(dimension, 128);
        label = limited(label, 64);
        discoveredAt = Math.max(0L, discoveredAt);
    }

    /**
     * The dimension and timestamp come from the player's current level, not from pos. The caller
     * must pass a pos that lies in that same level.
     */
    public static AtlasLandmark atPlayer(String type, ServerPlayer player, BlockPos pos,
            String label, boolean manual) {
        return new AtlasLandmark(type, player.level().dimension().identifier().toString(),
                pos.getX(), pos.getY(), pos.getZ(), label, player.level().getGameTime(), manual);
    }

    public static boolean supportedType(String type) {
        return AUTOMATIC_TYPES.contains(type) || MANUAL_TYPES.contains(type);
    }

    public static boolean manualType(String type) {
        return MANUAL_TYPES.contains(type);
    }

    public BlockPos pos() {
        return new BlockPos(x, y, z);
    }

    /**
     * Identity string built from the already trimmed fields, for example
     * "chest|minecraft:overworld|10,64,-3".
     */
    public String key() {
        return type + "|" + dimension + "|" + x + "," + y + "," + z;
    }

    /**
     * Ignores y, so a landmark at (10, 70, 0) compared with (13, 5, 4) gives 9 + 16 = 25. Squaring
     * in double keeps large offsets from overflowing int.
     */
    public double horizontalDistanceSquared(BlockPos other) {
        double dx = x - other.getX();
        double dz = z - other.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * Cuts by char count. A null value becomes "".
     */
    private static String limited(String value, int maximum) {
        String safe = value == null ? "" : value;
        return safe.substring(0, Math.min(maximum, safe.length()));
    }
}
