// Stand-in for Minecraft 26.1.2's Level: a dimension holding block states, block entities, entities and scheduled block ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.loader.impl.StandInHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END =
            ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_end"));
    private static final int WORLD_LIMIT = 30_000_000;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY;
    private final int height;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Set<Long> randomlyTicking = new LinkedHashSet<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final LevelData levelData = new LevelData();
    private final GameRules gameRules = new GameRules();
    private final RandomSource random = RandomSource.create();
    private final Holder<Biome> biome;
    private Scoreboard scoreboard;
    private final WorldBorder worldBorder = new WorldBorder();
    private DimensionType dimensionType;
    private Difficulty difficulty = Difficulty.NORMAL;
    private float rainLevel;
    private int skyFlashTime;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension) {
        this(dimension, false, -64, 384, Biome.PLAINS);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, Holder<Biome> biome) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minY = minY;
        this.height = height;
        this.biome = biome;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** The server that runs this level; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getSeaLevel() {
        return 63;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** The biome at quarter-resolution coordinates, as generation would place it: the level's biome. */
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return biome;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public long getGameTime() {
        return levelData.getGameTime();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    public void setDayTime(long dayTime) {
        levelData.setDayTime(dayTime);
    }

    /** The time of day of the level's default clock. */
    public long getDefaultClockTime() {
        return getDayTime();
    }

    /** The type that the level's data/NS/dimension/PATH.json names (the overworld's shape for vanilla levels). */
    public DimensionType dimensionType() {
        if (dimensionType == null) {
            dimensionType = StandInHost.dimensionType(dimension).value();
        }
        return dimensionType;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** The rain level, 0 (dry) to 1; the stand-in keeps no previous tick's level to blend with. */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = Math.clamp(rainLevel, 0.0F, 1.0F);
    }

    /** The sky's lightning flash: kept as set (nothing draws it). */
    public void setSkyFlashTime(int skyFlashTime) {
        this.skyFlashTime = skyFlashTime;
    }

    public int getSkyFlashTime() {
        return skyFlashTime;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = Math.clamp(thunderLevel, 0.0F, 1.0F);
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    /** Rain falls at the position: it rains and nothing stands between it and the sky (biome precipitation is not rebuilt). */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos);
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            scoreboard = new Scoreboard();
        }
        return scoreboard;
    }

    public boolean isBrightOutside() {
        long time = Math.floorMod(getDayTime(), 24_000L);
        return time < 13_000L || time >= 23_000L;
    }

    /** No block other than air between the position and the top of the level. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY(), minY); y <= getMaxY(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) {
                return false;
            }
        }
        return true;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return isInsideBuildHeight(pos) && Math.abs(pos.getX()) < WORLD_LIMIT && Math.abs(pos.getZ()) < WORLD_LIMIT;
    }

    /** Every chunk of the stand-in level is loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    /** The first y above the column's highest non-air block (the level's floor for an empty column). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return getMinY();
    }

    /** Every chunk of the stand-in level is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public RegistryAccess registryAccess() {
        return getServer() == null ? RegistryAccess.BUILT_IN : getServer().registryAccess();
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return !isInsideBuildHeight(pos);
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** Lighting is not rebuilt: full daylight, no block light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : 0;
    }

    /**
     * The sky's light less the darkening (sky light reaches a position with only air or blocks that don't occlude
     * above it), or a light block's own light.
     */
    public int getRawBrightness(BlockPos pos, int darkening) {
        int sky = 15 - darkening;
        for (int y = Math.max(pos.getY() + 1, minY); y <= getMaxY() && sky > 0; y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) {
                sky = 0;
            }
        }
        return Math.max(0, Math.max(sky, getBlockState(pos).getLightEmission()));
    }

    /** The light with the time of day's darkening: 11 at night, none by day. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, isBrightOutside() ? 0 : 11);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Whether a neighbour sends redstone power into pos. */
    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    /** The server's fuel burn times (a client knows the vanilla ones). */
    public net.minecraft.world.level.block.entity.FuelValues fuelValues() {
        return getServer() != null ? getServer().fuelValues() : net.minecraft.world.level.block.entity.FuelValues.vanillaBurnTimes();
    }

    /** Level events (sounds and particles of breaking, pistons, ...) are not shown by the stand-in. */
    public void levelEvent(Entity source, int type, BlockPos pos, int data) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Stores the state; a block entity is replaced when the block changes, and created for an EntityBlock. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (state.isRandomlyTicking()) {
            randomlyTicking.add(key);
        } else {
            randomlyTicking.remove(key);
        }
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && old.getBlock() != state.getBlock()) {
            existing.preRemoveSideEffects(pos, old);
            existing.setRemoved();
            blockEntities.remove(key);
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos.immutable(), state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        if (old.getBlock() != state.getBlock() && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos.immutable(), (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        }
        if (!isClientSide()) {
            state.onPlace(this, pos.immutable(), old, false);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                updateNeighborsAt(pos, state.getBlock());
            }
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
                updateNeighbourShapes(pos, state);
            }
        }
        return true;
    }

    /** Each of the six neighbours answers its state next to the new one (updateShape); one that turns to air is destroyed. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState current = getBlockState(neighbor);
            BlockState updated = current.updateShape(this, this, neighbor, direction.getOpposite(), pos, state, random);
            if (updated.isAir() && !current.isAir()) {
                destroyBlock(neighbor, true);
            } else if (updated != current) {
                setBlock(neighbor, updated, Block.UPDATE_CLIENTS);
            }
        }
    }

    /** The positions of the blocks whose state takes random ticks, kept as blocks are set (no scan of every block). */
    protected List<BlockPos> randomlyTickingBlocks() {
        return randomlyTicking.stream().map(BlockPos::of).toList();
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** The block becomes air, first dropping what its loot table gives when dropBlock. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return removeBlock(pos, false);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        return destroyBlock(pos, dropBlock, breaker);
    }

    /**
     * The redstone power the block at pos sends in the given direction (from the reader toward pos): what it emits
     * itself, or, for a conductor, the strong power it gets from a neighbour (a pressed button on it). Wire is not rebuilt.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int own = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
    }

    /** The strongest strong power that any of the six neighbours sends into pos. */
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            best = Math.max(best, getBlockState(neighbor).getDirectSignal(this, neighbor, direction));
        }
        return best;
    }

    /** The strongest signal that any of the six neighbours sends toward pos. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    /** Tells the six neighbours that the block at pos changed (on a server); chained shape updates are not rebuilt. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        if (!isClientSide()) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, null, false);
            }
        }
    }

    /** Asks for the block's tick at pos in delay game ticks; only a server's level runs it. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (!isClientSide()) {
            scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + delay));
        }
    }

    /** Runs the scheduled ticks that are due, each only when its block still stands at its position. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = scheduledTicks.stream().filter(tick -> tick.time() <= getGameTime()).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block()) && this instanceof ServerLevel serverLevel) {
                state.tick(serverLevel, tick.pos(), random);
            }
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }

    /** Comparators are not rebuilt: nothing reads the analog output on this notice. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().asLong(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    public Collection<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** True when no block with collision overlaps the box. */
    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return new net.minecraft.world.damagesource.DamageSources();
    }

    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entities.stream()
                .filter(entity -> entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity))
                .toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(box) && predicate.test(entity))
                .toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    // ---- effects the stand-in does not render: accepted, nothing happens

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, BlockPos pos, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
    }

    public void gameEvent(Entity source, GameEvent event, Vec3 pos) {
    }

    public void gameEvent(Entity source, GameEvent event, BlockPos pos) {
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    public void gameEvent(GameEvent event, Vec3 pos, GameEvent.Context context) {
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }

    /** Sounds heard only by this client are not played by the stand-in. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch,
            boolean distanceDelay) {
    }

    /** The level's entities of the type that pass the predicate. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(net.minecraft.world.entity.EntityType<T> type, Predicate<? super T> predicate) {
        return entities.stream().filter(entity -> entity.getType() == type).map(entity -> (T) entity).filter(predicate).toList();
    }

    /** Explosions are not rebuilt: the call is accepted and changes nothing. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
