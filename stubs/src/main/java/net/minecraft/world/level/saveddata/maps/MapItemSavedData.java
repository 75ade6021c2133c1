// Stand-in for Minecraft 26.1.2's MapItemSavedData: a map's place, scale, dimension, lock and 128x128 colours (drawing the world onto maps is not rebuilt).
package net.minecraft.world.level.saveddata.maps;

import java.util.Base64;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class MapItemSavedData extends SavedData {
    /**
     * Colours are kept as Base64 text here, where Minecraft keeps them as a byte array.
     */
    private static final Codec<byte[]> COLORS_CODEC = Codec.STRING.xmap(Base64.getDecoder()::decode,
            Base64.getEncoder()::encodeToString);
    /**
     * Only these fields are read and written; Minecraft's codec also keeps the map's banners and
     * frames.
     */
    private static final Codec<MapItemSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter(data -> data.dimension.identifier().toString()),
            Codec.INT.fieldOf("xCenter").forGetter(data -> data.centerX),
            Codec.INT.fieldOf("zCenter").forGetter(data -> data.centerZ),
            Codec.INT.fieldOf("scale").forGetter(data -> (int) data.scale),
            Codec.BOOL.fieldOf("trackingPosition").forGetter(data -> data.trackingPosition),
            Codec.BOOL.fieldOf("unlimitedTracking").forGetter(data -> data.unlimitedTracking),
            Codec.BOOL.fieldOf("locked").forGetter(data -> data.locked),
            COLORS_CODEC.fieldOf("colors").forGetter(data -> data.colors)
    ).apply(instance, (dimension, x, z, scale, tracking, unlimited, locked, colors) -> {
        MapItemSavedData data = new MapItemSavedData(x, z, (byte) (int) scale, tracking, unlimited, locked,
                ResourceKey.create(Level.DIMENSION_REGISTRY, Identifier.parse(dimension)));
        System.arraycopy(colors, 0, data.colors, 0, Math.min(colors.length, data.colors.length));
        return data;
    }));

    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    public final boolean locked;
    public final byte[] colors = new byte[16384];
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking,
            boolean locked, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.locked = locked;
        this.dimension = dimension;
    }

    /** The saved data type of the map with that id (map_N). */
    public static SavedDataType<MapItemSavedData> type(MapId id) {
        // The data fix type is null here, where Minecraft gives the map data fix type.
        return new SavedDataType<>(Identifier.withDefaultNamespace(id.key()),
                () -> {
                    throw new IllegalStateException("Should never create an empty map saved data");
                }, CODEC, null);
    }

    /** A new blank map centred on x, z. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
            boolean unlimitedTracking, ResourceKey<Level> dimension) {
        // The centre is x and z floored, not snapped to the grid of the map's scale as Minecraft
        // does.
        return new MapItemSavedData((int) Math.floor(x), (int) Math.floor(z), scale, trackingPosition, unlimitedTracking,
                false, dimension);
    }

    /** A locked copy: the world no longer draws onto it. */
    public MapItemSavedData locked() {
        MapItemSavedData copy = new MapItemSavedData(centerX, centerZ, scale, trackingPosition, unlimitedTracking, true,
                dimension);
        System.arraycopy(colors, 0, copy.colors, 0, colors.length);
        copy.setDirty();
        return copy;
    }
}
