/*
 * Stores the configuration of every trophy sign as SavedData attached to the overworld, encoded
 * with codecs as a data version plus a list of Config entries. get() loads or creates the data and
 * brings its version up to date. add, replace and remove change the list, mark it dirty so it is
 * saved, and refuse to change anything while the data is newer than DATA_VERSION. A sign is
 * identified by its dimension string together with its packed BlockPos long. Config's compact
 * constructor normalizes every field, so entries decoded from disk and entries built in code obey
 * the same limits.
 */
package fr.zalvilio.sanctuary26.redstoner.trophy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Versioned server-only sign configuration data. */
public final class TrophySignData extends SavedData {
    public static final int DATA_VERSION = 1;
    public static final String SAVE_KEY = "trophy_signs";
    public static final int MAX_SIGNS = 16_384;

    /**
     * Only dimension, pos and owner are required. Every other field falls back to a default when
     * it is missing, and the pages list is limited to 0 to MAX_PAGES entries while decoding.
     */
    private static final Codec<Config> CONFIG_CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.STRING.fieldOf("dimension").forGetter(Config::dimension),
                    Codec.LONG.fieldOf("pos").forGetter(Config::pos),
                    Codec.STRING.fieldOf("owner").forGetter(Config::owner),
                    Codec.STRING.optionalFieldOf("owner_name", "?").forGetter(Config::ownerName),
                    Identifier.CODEC.listOf(0, TrophyPanelRules.MAX_PAGES).optionalFieldOf("pages", List.of())
                            .forGetter(Config::pages),
                    Codec.INT.optionalFieldOf("current_page", 0).forGetter(Config::currentPage),
                    Codec.STRING.optionalFieldOf("display", TrophyDisplayMode.NAMES_AND_VALUES.key())
                            .forGetter(Config::display),
                    Codec.BOOL.optionalFieldOf("configured", false).forGetter(Config::configured))
            .apply(instance, Config::new));

    /**
     * A save with no data_version field decodes as the current version, so upgradeIfRequired
     * leaves it as it is.
     */
    private static final Codec<TrophySignData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
                    CONFIG_CODEC.listOf().optionalFieldOf("signs", List.of()).forGetter(TrophySignData::entriesForCodec))
            .apply(instance, TrophySignData::new));

    private static final SavedDataType<TrophySignData> TYPE = new SavedDataType<>(
            RedStonerMod.id(SAVE_KEY), TrophySignData::new, CODEC, null);

    private int dataVersion;
    private final List<Config> signs;

    public TrophySignData() {
        this(DATA_VERSION, List.of());
    }

    private TrophySignData(final int dataVersion, final List<Config> signs) {
        this.dataVersion = dataVersion;
        // Entries beyond MAX_SIGNS are dropped on load. The result of stream toList() is
        // unmodifiable, so it is wrapped in an ArrayList to allow add, set and remove.
        this.signs = new ArrayList<>(signs == null ? List.of() : signs.stream().limit(MAX_SIGNS).toList());
    }

    public static TrophySignData get(final MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld unavailable for trophy-sign data");
        }
        // Loads the data from world storage, or creates an empty instance through the no-argument
        // constructor. The version check then runs on each call.
        TrophySignData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        data.upgradeIfRequired();
        return data;
    }

    /**
     * Data written by a newer version stays read-only, so add, replace and remove all return false
     * for it.
     */
    public boolean writable() {
        return this.dataVersion <= DATA_VERSION;
    }

    public List<Config> signs() {
        // Returns a copy, so callers cannot change the stored list without going through add,
        // replace or remove.
        return List.copyOf(this.signs);
    }

    public Optional<Config> signAt(final ServerLevel level, final BlockPos pos) {
        return signAt(dimension(level), pos.asLong());
    }

    public Optional<Config> signAt(final String dimension, final long pos) {
        // Scans the list in order and returns the first entry whose dimension and packed position
        // both match.
        return this.signs.stream().filter(sign -> sign.dimension().equals(dimension) && sign.pos() == pos).findFirst();
    }

    public boolean add(final Config config) {
        // Refuses to add while the data is read-only, while the list is full, or when a sign
        // already exists at the same dimension and position.
        if (!writable() || this.signs.size() >= MAX_SIGNS || signAt(config.dimension(), config.pos()).isPresent()) {
            return false;
        }
        this.signs.add(config);
        setDirty();
        return true;
    }

    public boolean replace(final Config replacement) {
        if (!writable()) {
            return false;
        }
        for (int index = 0; index < this.signs.size(); index++) {
            Config current = this.signs.get(index);
            // Entries are matched by position, not by record equality. If no sign exists at that
            // position, nothing is added and the method returns false.
            if (current.dimension().equals(replacement.dimension()) && current.pos() == replacement.pos()) {
                this.signs.set(index, replacement);
                setDirty();
                return true;
            }
        }
        return false;
    }

    public boolean remove(final Config config) {
        if (!writable()) {
            return false;
        }
        // Record equality compares every field, so a Config that no longer matches the stored
        // entry, for example one made before a replace, removes nothing.
        boolean removed = this.signs.remove(config);
        if (removed) {
            setDirty();
        }
        return removed;
    }

    private List<Config> entriesForCodec() {
        return List.copyOf(this.signs);
    }

    private void upgradeIfRequired() {
        if (this.dataVersion < DATA_VERSION) {
            int previous = this.dataVersion;
            // Migration only raises the version number. The stored entries are kept unchanged and
            // get saved again because the data is marked dirty.
            this.dataVersion = DATA_VERSION;
            setDirty();
            RedStonerMod.LOGGER.info("[{}] Migrated trophy-sign data from v{} to v{}.",
                    "Red-Stoner", previous, this.dataVersion);
        } else if (this.dataVersion > DATA_VERSION) {
            RedStonerMod.LOGGER.warn("[{}] Trophy-sign data v{} is newer than supported v{}.",
                    "Red-Stoner", this.dataVersion, DATA_VERSION);
        }
    }

    public static String dimension(final ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    public record Config(String dimension, long pos, String owner, String ownerName, List<Identifier> pages,
                         int currentPage, String display, boolean configured) {
        public Config {
            // A blank or null dimension falls back to the overworld, and longer values are cut to
            // 128 characters.
            dimension = clean(dimension, 128, "minecraft:overworld");
            owner = cleanUuid(owner);
            ownerName = clean(ownerName, 32, "?");
            pages = TrophyPanelRules.sanitizeMetricIds(pages);
            // Keep the page cursor within the sanitized page list.
            currentPage = pages.isEmpty() ? 0 : Math.clamp(currentPage, 0, pages.size() - 1);
            display = TrophyDisplayMode.byKey(display).key();
            // A sign counts as configured only when it has at least one page, whatever value was
            // passed in.
            configured = configured && !pages.isEmpty();
        }

        public static Config draft(final ServerLevel level, final BlockPos pos, final UUID ownerId,
                                   final String ownerName) {
            // ownerId must not be null, since toString() is called on it. The draft starts with no
            // pages, on page 0, in the default mode, and not configured.
            return new Config(TrophySignData.dimension(level), pos.asLong(), ownerId.toString(), ownerName, List.of(), 0,
                    TrophyDisplayMode.NAMES_AND_VALUES.key(), false);
        }

        public UUID ownerId() {
            // Always parses, because the constructor replaces an unparseable owner through
            // cleanUuid.
            return UUID.fromString(this.owner);
        }

        public TrophyDisplayMode displayMode() {
            return TrophyDisplayMode.byKey(this.display);
        }

        public Identifier currentMetric() {
            // Callers need at least one page. With an empty list, clamp gets a maximum of -1,
            // which is below its minimum, and throws.
            return this.pages.get(Math.clamp(this.currentPage, 0, this.pages.size() - 1));
        }

        public Config withConfiguration(final List<Identifier> requestedPages, final TrophyDisplayMode mode,
                                        final String retainedOwnerName) {
            List<Identifier> sanitized = TrophyPanelRules.sanitizeMetricIds(requestedPages);
            // Resets the cursor to page 0 and asks for configured = true, which the constructor
            // turns back to false if the sanitized list is empty.
            return new Config(this.dimension, this.pos, this.owner, retainedOwnerName, sanitized, 0, mode.key(),
                    true);
        }

        public Config withCurrentPage(final int page) {
            // The constructor clamps the page, so asking for page 9 when there are 3 pages gives
            // page 2.
            return new Config(this.dimension, this.pos, this.owner, this.ownerName, this.pages, page, this.display,
                    this.configured);
        }
    }

    private static String clean(final String value, final int maximum, final String fallback) {
        // Surrounding whitespace is stripped before the length cap, so "  Alex  " becomes "Alex".
        // Blank input gets the fallback instead.
        String clean = value == null || value.isBlank() ? fallback : value.strip();
        return clean.substring(0, Math.min(maximum, clean.length()));
    }

    private static String cleanUuid(final String value) {
        try {
            // Parsing and printing again puts every valid UUID into one canonical form, so the
            // same owner always gives the same string.
            return UUID.fromString(value).toString();
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return new UUID(0, 0).toString();
        }
    }
}
