/*
 * Records one discovery as an immutable value holding its kind, id, place, game tick, wall-clock
 * time, stardust reward and source, with a codec for saving it. located stamps a marker from a
 * server player's current dimension, block position and game time. importedAdvancement builds an
 * advancement marker with no position. key identifies a marker by its kind and id.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.Instant;

import net.minecraft.server.level.ServerPlayer;

public record ProgressMarker(
        String kind,
        String id,
        String dimension,
        int x,
        int y,
        int z,
        long gameTime,
        long recordedAt,
        int stardust,
        String source,
        boolean located
) {
    /**
     * Only kind and id are required. Every other field falls back to a default when absent, so a
     * stored marker missing located decodes as located, and one missing source decodes as
     * sanctuary.
     */
    public static final Codec<ProgressMarker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("kind").forGetter(ProgressMarker::kind),
            Codec.STRING.fieldOf("id").forGetter(ProgressMarker::id),
            Codec.STRING.optionalFieldOf("dimension", "").forGetter(ProgressMarker::dimension),
            Codec.INT.optionalFieldOf("x", 0).forGetter(ProgressMarker::x),
            Codec.INT.optionalFieldOf("y", 0).forGetter(ProgressMarker::y),
            Codec.INT.optionalFieldOf("z", 0).forGetter(ProgressMarker::z),
            Codec.LONG.optionalFieldOf("game_time", 0L).forGetter(ProgressMarker::gameTime),
            Codec.LONG.optionalFieldOf("recorded_at", 0L).forGetter(ProgressMarker::recordedAt),
            Codec.INT.optionalFieldOf("stardust", 0).forGetter(ProgressMarker::stardust),
            Codec.STRING.optionalFieldOf("source", "sanctuary").forGetter(ProgressMarker::source),
            Codec.BOOL.optionalFieldOf("located", true).forGetter(ProgressMarker::located)
    ).apply(instance, ProgressMarker::new));

    /**
     * recordedAt is epoch milliseconds from the system clock, while gameTime is the level's tick
     * counter, so the two cannot be compared directly.
     */
    public static ProgressMarker located(DiscoveryKind kind, String id, ServerPlayer player, int stardust, String source) {
        return new ProgressMarker(
                kind.serializedName(),
                id,
                player.level().dimension().identifier().toString(),
                player.blockPosition().getX(),
                player.blockPosition().getY(),
                player.blockPosition().getZ(),
                player.level().getGameTime(),
                Instant.now().toEpochMilli(),
                stardust,
                source,
                true
        );
    }

    /**
     * Imported advancements carry an empty dimension, zero coordinates and no stardust. located is
     * false, which tells them apart from a real marker at 0, 0, 0.
     */
    public static ProgressMarker importedAdvancement(String id, long gameTime) {
        return new ProgressMarker(
                DiscoveryKind.ADVANCEMENT.serializedName(),
                id,
                "",
                0,
                0,
                0,
                gameTime,
                Instant.now().toEpochMilli(),
                0,
                "legacy_import",
                false
        );
    }

    /**
     * For example, kind biome with id minecraft:plains gives biome:minecraft:plains.
     */
    public String key() {
        return kind + ":" + id;
    }
}
