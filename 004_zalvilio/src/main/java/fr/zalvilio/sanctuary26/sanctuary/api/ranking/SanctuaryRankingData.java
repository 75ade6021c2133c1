/*
 * Stores each player's best score per ranking metric in the overworld's saved data and builds
 * ranked snapshots from those scores. get loads or creates the instance through a codec-backed
 * SavedDataType and upgrades older data versions; newer versions are left read-only, because every
 * mutator checks writable first. recordValue keeps only improvements and stamps each one with a
 * global increasing reached order that breaks ties; increment and observeVanilla both feed into
 * it. observeVanilla keeps the last seen vanilla statistic so that only growth is credited.
 * importVanillaStats seeds both maps once from the world's player stats JSON files.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

final class SanctuaryRankingData extends SavedData {
    static final String SAVE_KEY = "rankings";
    static final int DATA_VERSION = 1;
    /**
     * Upper bound for every stored value; inputs above it are clamped rather than rejected.
     */
    static final long MAX_VALUE = (1L << 61) - 1L;
    /**
     * Caps the distinct keys in each of a player's two maps; a new key past the cap is dropped,
     * while existing keys can still change.
     */
    private static final int MAX_METRICS_PER_PLAYER = 16384;

    private static final Codec<Score> SCORE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.LONG.fieldOf("value").forGetter(Score::value),
        Codec.LONG.fieldOf("reached_order").forGetter(Score::reachedOrder)
    ).apply(instance, Score::new));

    /**
     * Every field is optional: a missing name decodes to "?" and missing maps decode as empty.
     */
    private static final Codec<Profile> PROFILE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.optionalFieldOf("last_name", "?").forGetter(Profile::lastName),
        Codec.unboundedMap(Codec.STRING, SCORE_CODEC).optionalFieldOf("metrics", Map.of()).forGetter(Profile::metrics),
        Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("vanilla_observed", Map.of()).forGetter(Profile::vanillaObserved)
    ).apply(instance, Profile::new));

    /**
     * A save without data_version decodes as the current version, and a missing counter starts at
     * 1.
     */
    private static final Codec<SanctuaryRankingData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
        Codec.BOOL.optionalFieldOf("vanilla_stats_imported", false).forGetter(data -> data.vanillaStatsImported),
        Codec.LONG.optionalFieldOf("next_reached_order", 1L).forGetter(data -> data.nextReachedOrder),
        Codec.unboundedMap(Codec.STRING, PROFILE_CODEC).optionalFieldOf("players", Map.of()).forGetter(data -> data.players)
    ).apply(instance, (dataVersion, vanillaStatsImported, nextReachedOrder, players) -> new SanctuaryRankingData(
        dataVersion, vanillaStatsImported, nextReachedOrder, players
    )));

    /**
     * Registered under the mod's "rankings" id, with the no-argument constructor as the factory
     * for a fresh world.
     */
    private static final SavedDataType<SanctuaryRankingData> TYPE = new SavedDataType<>(
        SanctuaryMod.id(SAVE_KEY),
        SanctuaryRankingData::new,
        CODEC,
        null
    );

    private int dataVersion;
    private boolean vanillaStatsImported;
    /**
     * Next order handed out by takeReachedOrder; a lower order means the value was reached
     * earlier.
     */
    private long nextReachedOrder;
    /**
     * Keys are UUID strings; the constructor drops any key that does not parse, and later inserts
     * use UUID.toString, so every key parses.
     */
    private final Map<String, Profile> players;

    SanctuaryRankingData() {
        this(DATA_VERSION, false, 1L, Map.of());
    }

    SanctuaryRankingData(
        int dataVersion,
        boolean vanillaStatsImported,
        long nextReachedOrder,
        Map<String, Profile> players
    ) {
        this.dataVersion = dataVersion;
        this.vanillaStatsImported = vanillaStatsImported;
        // At least 1, matching the minimum that Score enforces for reached orders.
        this.nextReachedOrder = Math.max(1L, nextReachedOrder);
        // Copied into a HashMap because decoded or default maps such as Map.of() are immutable.
        this.players = new HashMap<>();
        players.forEach((player, profile) -> {
            try {
                UUID.fromString(player);
                this.players.put(player, sanitize(profile));
            } catch (IllegalArgumentException ignored) {
                // Invalid rankings are not accidentally migrated under an invented UUID.
            }
        });
    }

    static SanctuaryRankingData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld unavailable for ranking data");
        }

        SanctuaryRankingData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // Older data is only relabelled and marked dirty, so the next save writes the current
        // version.
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        } else if (data.dataVersion > DATA_VERSION) {
            SanctuaryMod.LOGGER.warn(
                "[{}] Ranking data v{} is newer than supported v{}; writes are disabled.",
                "Sanctuary",
                data.dataVersion,
                DATA_VERSION
            );
        }
        return data;
    }

    boolean writable() {
        return this.dataVersion <= DATA_VERSION;
    }

    void updateName(UUID playerId, String name) {
        if (!this.writable()) {
            return;
        }
        String key = playerId.toString();
        // For an unknown player the default already holds the cleaned name, so the check below
        // returns; updateName alone never creates a profile.
        Profile current = this.players.getOrDefault(key, new Profile(cleanName(name), Map.of(), Map.of()));
        String clean = cleanName(name);
        if (current.lastName().equals(clean)) {
            return;
        }
        this.players.put(key, new Profile(clean, current.metrics(), current.vanillaObserved()));
        this.setDirty();
    }

    void recordValue(UUID playerId, String name, Identifier metricId, long rawValue) {
        if (!this.writable() || rawValue < 0L) {
            return;
        }

        String key = playerId.toString();
        Profile current = this.players.getOrDefault(key, new Profile(cleanName(name), Map.of(), Map.of()));
        Map<String, Score> metrics = new HashMap<>(current.metrics());
        String metricKey = metricId.toString();
        Score previous = metrics.get(metricKey);
        long value = Math.min(MAX_VALUE, rawValue);

        // An equal or lower value never replaces the stored score, so the original reached order
        // is kept and the player who first reached a value stays ahead on ties; only the name is
        // refreshed.
        if (previous != null && previous.value() >= value) {
            this.updateName(playerId, name);
            return;
        }
        // A new metric beyond the cap is dropped without even refreshing the name.
        if (previous == null && metrics.size() >= MAX_METRICS_PER_PLAYER) {
            return;
        }

        // Every improvement takes a fresh order: if A reaches 10 at order 5 and B reaches 10 at
        // order 7, A ranks ahead until B improves, and if A later reaches 11 it gets a new, later
        // order.
        metrics.put(metricKey, new Score(value, this.takeReachedOrder()));
        this.players.put(key, new Profile(cleanName(name), metrics, current.vanillaObserved()));
        this.setDirty();
    }

    void observeVanilla(UUID playerId, String name, Identifier metricId, long rawValue, boolean credited) {
        if (!this.writable() || rawValue < 0L) {
            return;
        }

        String key = playerId.toString();
        Profile current = this.players.getOrDefault(key, new Profile(cleanName(name), Map.of(), Map.of()));
        Map<String, Long> observed = new HashMap<>(current.vanillaObserved());
        String metricKey = metricId.toString();
        Long previous = observed.get(metricKey);
        if (previous == null && observed.size() >= MAX_METRICS_PER_PLAYER) {
            return;
        }
        long value = Math.min(MAX_VALUE, rawValue);

        // The baseline is rewritten even when the new value is lower, such as after a statistic
        // reset, so later growth is measured from the new figure.
        if (previous == null || previous != value || !current.lastName().equals(cleanName(name))) {
            observed.put(metricKey, value);
            this.players.put(key, new Profile(cleanName(name), current.metrics(), observed));
            this.setDirty();
        }

        // A first observation credits the whole value. With a previous 40 and a current 55 the
        // credit is 15; with a previous 55 and a current 50 it is 0.
        long creditedDelta = previous == null ? value : Math.max(0L, value - previous);
        // The import passes credited=false because it records the absolute value directly and only
        // needs the baseline set.
        if (credited && creditedDelta > 0L) {
            this.increment(playerId, name, metricId, creditedDelta);
        }
    }

    void increment(UUID playerId, String name, Identifier metricId, long amount) {
        if (!this.writable() || amount <= 0L) {
            return;
        }
        long current = this.score(playerId, metricId);
        // Saturating add that never forms current + amount when that could pass MAX_VALUE: with
        // current = MAX_VALUE - 3 and amount 5, the result is MAX_VALUE.
        long value = current >= MAX_VALUE - amount ? MAX_VALUE : current + amount;
        this.recordValue(playerId, name, metricId, value);
    }

    /**
     * Returns 0 when the player or metric is absent, which is also where increment starts from.
     */
    long score(UUID playerId, Identifier metricId) {
        Profile profile = this.players.get(playerId.toString());
        Score score = profile == null ? null : profile.metrics().get(metricId.toString());
        return score == null ? 0L : score.value();
    }

    RankingSnapshot snapshot(RankingMetric metric, UUID ownerId) {
        List<Candidate> candidates = new ArrayList<>();
        this.players.forEach((player, profile) -> {
            Score score = profile.metrics().get(metric.id().toString());
            // Players without a positive score for this metric are neither listed nor ranked.
            if (score == null || score.value() <= 0L) {
                return;
            }

            try {
                candidates.add(new Candidate(UUID.fromString(player), profile.lastName(), score));
            } catch (IllegalArgumentException ignored) {
                // Cannot be stably referenced.
            }
        });

        // Sorts by higher value first, then by earlier reached order, then by UUID text, so the
        // order is total and deterministic.
        candidates.sort(
            Comparator.comparingLong((Candidate candidate) -> candidate.score().value()).reversed()
                .thenComparingLong(candidate -> candidate.score().reachedOrder())
                .thenComparing(candidate -> candidate.playerId().toString())
        );

        List<RankingSnapshot.Entry> podium = new ArrayList<>();
        RankingSnapshot.Placement owner = RankingSnapshot.Placement.unranked();
        // Competition ranking: tied values share the index of the first of them, so values 50, 50,
        // 30 get ranks 1, 1, 3. The start value -1 makes the first candidate rank 1, since listed
        // values are positive.
        long previousValue = -1L;
        int rank = 0;
        for (int index = 0; index < candidates.size(); index++) {
            Candidate candidate = candidates.get(index);
            if (candidate.score().value() != previousValue) {
                rank = index + 1;
                previousValue = candidate.score().value();
            }
            // The podium holds the first seven in sorted order, which can split a group of tied
            // players.
            if (podium.size() < 7) {
                podium.add(new RankingSnapshot.Entry(
                    candidate.playerId(), candidate.name(), candidate.score().value(), rank
                ));
            }
            // The owner is searched across the whole list and stays unranked when absent.
            if (candidate.playerId().equals(ownerId)) {
                owner = new RankingSnapshot.Placement(candidate.score().value(), rank);
            }
        }

        return new RankingSnapshot(metric, podium, owner);
    }

    void importVanillaStats(MinecraftServer server) {
        // Runs once per world: the flag is saved and set only after the listing succeeds.
        if (!this.writable() || this.vanillaStatsImported) {
            return;
        }

        Path statsDirectory = server.getWorldPath(LevelResource.PLAYER_STATS_DIR);
        if (Files.isDirectory(statsDirectory)) {
            try (Stream<Path> files = Files.list(statsDirectory)) {
                // Sorted so that files are imported in the same order on each run; that order
                // decides which imported players get the earlier reached orders.
                files.filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .forEach(path -> importVanillaFile(server, path));
            } catch (IOException exception) {
                // The flag stays unset, so a failed listing is retried on the next call; failures
                // in single files are logged inside importVanillaFile and still count as imported.
                SanctuaryMod.LOGGER.warn("[{}] Could not import existing vanilla statistics.", "Sanctuary", exception);
                return;
            }
        }

        this.vanillaStatsImported = true;
        this.setDirty();
    }

    /**
     * Variant without a server, so names resolve to "?" and can be filled in later by
     * resolveCachedNames.
     */
    void importVanillaFile(Path file) {
        importVanillaFile(null, file);
    }

    private void importVanillaFile(MinecraftServer server, Path file) {
        String fileName = file.getFileName().toString();
        // Strips a five-character suffix; a file whose remaining name is not a UUID is skipped
        // silently.
        String idText = fileName.substring(0, fileName.length() - ".json".length());
        UUID playerId;
        try {
            playerId = UUID.fromString(idText);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String resolvedName = cachedName(server, playerId);
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing or non-object "stats" leaves nothing to import, without an error.
            JsonObject stats = root.has("stats") && root.get("stats").isJsonObject()
                ? root.getAsJsonObject("stats")
                : new JsonObject();
            for (Map.Entry<String, JsonElement> typeEntry : stats.entrySet()) {
                Identifier type = Identifier.tryParse(typeEntry.getKey());
                if (type == null || !typeEntry.getValue().isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> valueEntry : typeEntry.getValue().getAsJsonObject().entrySet()) {
                    Identifier target = Identifier.tryParse(valueEntry.getKey());
                    if (target == null
                        || !valueEntry.getValue().isJsonPrimitive()
                        || !valueEntry.getValue().getAsJsonPrimitive().isNumber()) {
                        continue;
                    }
                    Identifier metricId = VanillaRankingMetric.id(type, target);
                    // Negative stored statistics are treated as 0.
                    long value = Math.max(0L, valueEntry.getValue().getAsLong());
                    // The absolute value becomes the score and also the observed baseline, so
                    // later observeVanilla calls credit only growth.
                    this.recordValue(playerId, resolvedName, metricId, value);
                    this.observeVanilla(playerId, resolvedName, metricId, value, false);
                }
            }
        } catch (RuntimeException | IOException exception) {
            SanctuaryMod.LOGGER.warn(
                "[{}] Ignoring unreadable vanilla statistic file {}.",
                "Sanctuary",
                file.getFileName(),
                exception
            );
        }
    }

    void resolveCachedNames(MinecraftServer server) {
        if (!this.writable() || server == null) {
            return;
        }

        boolean changed = false;
        for (Map.Entry<String, Profile> entry : new ArrayList<>(this.players.entrySet())) {
            // The players map only holds keys that parse as UUIDs.
            UUID playerId = UUID.fromString(entry.getKey());
            Profile profile = entry.getValue();
            // Only placeholder names (blank, "?", or a UUID prefix) are replaced by the cached
            // name.
            if (!isUuidFallback(profile.lastName(), playerId)) {
                continue;
            }

            String resolved = cachedName(server, playerId);
            this.players.put(entry.getKey(), new Profile(resolved, profile.metrics(), profile.vanillaObserved()));
            changed = true;
        }
        if (changed) {
            this.setDirty();
        }
    }

    private long takeReachedOrder() {
        long current = this.nextReachedOrder;
        // Saturates at Long.MAX_VALUE, after which every later score shares that order and falls
        // back to the UUID tie-break.
        if (this.nextReachedOrder < Long.MAX_VALUE) {
            this.nextReachedOrder++;
        }
        return current;
    }

    private static Profile sanitize(Profile profile) {
        Map<String, Score> metrics = new HashMap<>();
        // The limit applies before filtering, so invalid keys still count toward the cap, and
        // which entries survive depends on the map's iteration order.
        profile.metrics().entrySet().stream().limit(MAX_METRICS_PER_PLAYER).forEach(entry -> {
            if (Identifier.tryParse(entry.getKey()) != null) {
                metrics.put(entry.getKey(), entry.getValue());
            }
        });
        Map<String, Long> observed = new HashMap<>();
        profile.vanillaObserved().entrySet().stream().limit(MAX_METRICS_PER_PLAYER).forEach(entry -> {
            if (Identifier.tryParse(entry.getKey()) != null) {
                // Observed values are clamped here; scores are already clamped by the Score
                // constructor during decoding.
                observed.put(entry.getKey(), Math.clamp(entry.getValue(), 0L, MAX_VALUE));
            }
        });
        return new Profile(cleanName(profile.lastName()), metrics, observed);
    }

    /**
     * Blank or null becomes "?"; otherwise the name is stripped and cut to 32 characters, so "
     * Steve  " becomes "Steve".
     */
    private static String cleanName(String value) {
        if (value == null || value.isBlank()) {
            return "?";
        }
        String clean = value.strip();
        return clean.length() > 32 ? clean.substring(0, 32) : clean;
    }

    /**
     * Returns "?" when there is no server or the cache has no profile for this UUID.
     */
    private static String cachedName(MinecraftServer server, UUID playerId) {
        if (server == null) {
            return "?";
        }
        return server.services().nameToIdCache().get(playerId)
            .map(profile -> cleanName(profile.name()))
            .orElse("?");
    }

    /**
     * Also counts as a placeholder a name equal, ignoring case, to the first 8 or 32 characters of
     * the hyphenated UUID string, so "0F1E2D3C" matches a UUID starting "0f1e2d3c-".
     */
    private static boolean isUuidFallback(String name, UUID playerId) {
        if (name == null || name.isBlank() || name.equals("?")) {
            return true;
        }
        String uuid = playerId.toString();
        return (name.length() == 8 || name.length() == 32)
            && uuid.regionMatches(true, 0, name, 0, name.length());
    }

    record Score(long value, long reachedOrder) {
        Score {
            // Clamping keeps decoded and new scores inside 0..MAX_VALUE, with orders at least 1.
            value = Math.clamp(value, 0L, MAX_VALUE);
            reachedOrder = Math.max(1L, reachedOrder);
        }
    }

    record Profile(String lastName, Map<String, Score> metrics, Map<String, Long> vanillaObserved) {
        Profile {
            lastName = cleanName(lastName);
            // Map.copyOf makes each profile's maps immutable, which is why the mutators copy them
            // into a HashMap before changing them.
            metrics = metrics == null ? Map.of() : Map.copyOf(metrics);
            vanillaObserved = vanillaObserved == null ? Map.of() : Map.copyOf(vanillaObserved);
        }
    }

    /**
     * One listed player for snapshot, with its parsed UUID, so sorting and the owner lookup need
     * no further parsing.
     */
    private record Candidate(UUID playerId, String name, Score score) {}
}
