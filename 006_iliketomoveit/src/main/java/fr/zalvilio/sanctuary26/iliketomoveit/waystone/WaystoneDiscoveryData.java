/*
 * Records, per player, which waystone positions that player has discovered, and saves them through
 * the overworld's data storage. Each player's UUID string maps to a list of position keys built by
 * key(), so discover and knows compare only the dimension and the block coordinates. get loads or
 * creates the stored instance and raises an older stored version. discover appends to a player's
 * list and calls changed(), which raises the in-memory revision counter and marks the data for
 * saving.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class WaystoneDiscoveryData extends SavedData {
    public static final String SAVE_KEY = "waystone_discoveries";
    public static final int DATA_VERSION = 1;
    /**
     * Cap on each player's list. discover refuses new keys once a list reaches it, and loading
     * keeps only the first 8192 distinct keys per player.
     */
    private static final int MAX_DISCOVERIES_PER_PLAYER = 8192;
    private static final Codec<Map<String, List<String>>> PLAYERS_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf());
    /**
     * A missing data_version decodes as the current version, so such data is never treated as
     * needing an upgrade. A missing players field decodes as no discoveries at all.
     */
    private static final Codec<WaystoneDiscoveryData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                    .forGetter(data -> data.dataVersion),
            PLAYERS_CODEC.optionalFieldOf("players", Map.of()).forGetter(WaystoneDiscoveryData::playersForCodec)
    ).apply(instance, WaystoneDiscoveryData::new));
    private static final SavedDataType<WaystoneDiscoveryData> TYPE = new SavedDataType<>(
            ILikeToMoveItMod.id(SAVE_KEY), WaystoneDiscoveryData::new, CODEC, null
    );

    private int dataVersion;
    private final Map<String, List<String>> players;
    /**
     * Not part of the codec, so it starts again at zero every time the data is loaded.
     */
    private long revision;

    public WaystoneDiscoveryData() {
        this(DATA_VERSION, Map.of());
    }

    private WaystoneDiscoveryData(int dataVersion, Map<String, List<String>> players) {
        this.dataVersion = dataVersion;
        // Copies every list into a mutable ArrayList so discover can append to it. Stored
        // duplicates are dropped before the cap is applied, and a null list becomes an empty one.
        this.players = new HashMap<>();
        if (players != null) {
            players.forEach((player, discoveries) -> this.players.put(player, new ArrayList<>(
                    discoveries == null ? List.of() : discoveries.stream().distinct()
                            .limit(MAX_DISCOVERIES_PER_PLAYER).toList()
            )));
        }
    }

    public static WaystoneDiscoveryData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Without an overworld, the returned instance is not held by any storage, so changes made
        // to it are not saved.
        if (overworld == null) {
            return new WaystoneDiscoveryData();
        }
        WaystoneDiscoveryData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.changed();
        }
        return data;
    }

    public boolean discover(UUID player, ServerLevel level, BlockPos pos) {
        List<String> discoveries = players.computeIfAbsent(player.toString(), ignored -> new ArrayList<>());
        String key = key(level, pos);
        // This is a linear scan of the player's list. A refused discovery leaves both the revision
        // and the dirty flag untouched.
        if (discoveries.contains(key) || discoveries.size() >= MAX_DISCOVERIES_PER_PLAYER) {
            return false;
        }
        discoveries.add(key);
        changed();
        return true;
    }

    public boolean knows(UUID player, ServerLevel level, BlockPos pos) {
        List<String> discoveries = players.get(player.toString());
        return discoveries != null && discoveries.contains(key(level, pos));
    }

    public long revision() {
        return revision;
    }

    /**
     * Hands the codec an immutable snapshot instead of the live mutable lists.
     */
    private Map<String, List<String>> playersForCodec() {
        Map<String, List<String>> copy = new HashMap<>();
        players.forEach((player, discoveries) -> copy.put(player, List.copyOf(discoveries)));
        return Map.copyOf(copy);
    }

    private void changed() {
        revision++;
        setDirty();
    }

    /**
     * Example: the overworld at (10, 64, -3) gives "minecraft:overworld|10|64|-3".
     */
    private static String key(ServerLevel level, BlockPos pos) {
        return level.dimension().identifier() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ();
    }
}
