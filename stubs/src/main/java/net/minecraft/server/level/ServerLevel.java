// Stand-in for Minecraft 26.1.2's ServerLevel: a server dimension with its players, generator, clocks and saved data storage.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel extends Level implements WorldGenLevel, ServerLevelAccessor {
    private final MinecraftServer server;
    private final SavedDataStorage dataStorage;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final WeatherData weatherData = new WeatherData();
    private final net.minecraft.world.level.StructureManager structureManager = new net.minecraft.world.level.StructureManager();

    /** An overworld-shaped level (y -64..319) with the vanilla overworld noise settings and seed 0. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        this(server, dimension, dataDir, 0L, -64, 384, noiseSettings(Identifier.withDefaultNamespace("overworld")));
    }

    /** A level with the height, seed and noise settings that the dimension data names. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir, long seed, int minY, int height,
            Holder<NoiseGeneratorSettings> noiseSettings) {
        super(dimension, false, minY, height, Biome.PLAINS);
        this.server = server;
        this.dataStorage = new SavedDataStorage(dataDir);
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, new NoiseBasedChunkGenerator(new FixedBiomeSource(Biome.PLAINS), noiseSettings));
    }

    /** A reference to noise settings by id, e.g. minecraft:overworld or sanctuary:sanctuary. */
    public static Holder<NoiseGeneratorSettings> noiseSettings(Identifier id) {
        return new Holder.Reference<>(ResourceKey.create(Registries.NOISE_SETTINGS, id),
                new NoiseGeneratorSettings(-64, 384, 63, null, null));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty());
    }

    /** The chunk at the position; every chunk of the stand-in level is loaded. */
    public net.minecraft.world.level.chunk.LevelChunk getChunkAt(BlockPos pos) {
        return new net.minecraft.world.level.chunk.LevelChunk(this, new net.minecraft.world.level.ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public ServerPlayer getPlayerByUUID(java.util.UUID uuid) {
        return players().stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    /** The time of day comes from the server's overworld clock, as in every level of the stand-in. */
    @Override
    public long getDayTime() {
        return server.clockManager().getTotalTicks(overworldClock());
    }

    @Override
    public void setDayTime(long dayTime) {
        server.clockManager().setTotalTicks(overworldClock(), dayTime);
    }

    private Holder<WorldClock> overworldClock() {
        return server.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD);
    }

    /** The first map id that has no map data yet (maps live in the overworld's data storage). */
    public MapId getFreeMapId() {
        int id = 0;
        while (getMapData(new MapId(id)) != null) {
            id++;
        }
        return new MapId(id);
    }

    public MapItemSavedData getMapData(MapId id) {
        return server.overworld().getDataStorage().get(MapItemSavedData.type(id));
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        server.overworld().getDataStorage().set(MapItemSavedData.type(id), data);
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    /** Weather falls where the sky is open: sky light and no ceiling. */
    public boolean canHaveWeather() {
        return dimensionType().hasSkyLight() && !dimensionType().hasCeiling();
    }

    public net.minecraft.world.level.StructureManager structureManager() {
        return structureManager;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream()
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .toList();
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        return players().stream().filter(predicate).map(player -> (ServerPlayer) player).toList();
    }

    /** Adds the entity, then fires ServerEntityEvents.ENTITY_LOAD. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) {
            return false;
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** Puts a player that joined or changed level into this level. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public Entity getEntity(java.util.UUID uuid) {
        return getAllEntities().stream().filter(entity -> uuid.equals(entity.getUUID())).findFirst().orElse(null);
    }

    /** Sends the entity's event to the clients of the level's players. */
    public void broadcastEntityEvent(Entity entity, byte id) {
        for (ServerPlayer player : players()) {
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(entity, id));
        }
    }

    /** Particles are not shown by the stand-in; returns the number of players it was sent to: none. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return sendParticles(particle, false, false, x, y, z, count, dx, dy, dz, speed);
    }

    /** Sends the particles to each player of this level within 32 blocks (512 with overrideLimiter); answers how many got them. */
    public int sendParticles(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) {
        double range = overrideLimiter ? 512.0D : 32.0D;
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < range * range) {
                player.connection.send(new net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket(particle, x, y, z,
                        dx, dy, dz, speed, count));
                sent++;
            }
        }
        return sent;
    }

    /**
     * One server tick of this level: advances the game time and the weather, gives random ticks, and ticks the block
     * entities that have a ticker. As in a chunk section of 4096 blocks that gets random_tick_speed random ticks, each
     * randomly ticking block gets one with a chance of random_tick_speed in 4096.
     */
    public void tick() {
        getLevelData().setGameTime(getGameTime() + 1);
        if (canHaveWeather()) {
            weatherData.tick(this);
        }
        int randomTickSpeed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        for (BlockPos pos : randomlyTickingBlocks()) {
            if (getRandom().nextInt(4096) < randomTickSpeed && getBlockState(pos).isRandomlyTicking()) {
                getBlockState(pos).randomTick(this, pos, getRandom());
            }
        }
        for (BlockEntity blockEntity : blockEntities()) {
            if (!blockEntity.isRemoved() && blockEntity.getBlockState().getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, blockEntity.getBlockState(), (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }
}
