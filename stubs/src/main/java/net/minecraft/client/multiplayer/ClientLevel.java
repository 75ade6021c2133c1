// Stand-in for Minecraft 26.1.2's ClientLevel: the client's copy of the player's dimension; its blocks and block entities are read from the server level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level implements BlockAndTintGetter {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatable("multiplayer.status.quitting");

    private final ServerLevel server;
    private final Holder<DimensionType> dimensionType;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ServerLevel server, Holder<DimensionType> dimensionType) {
        super(server.dimension(), true, server.getMinY(), server.getHeight(), server.getBiome(BlockPos.ZERO));
        this.server = server;
        this.dimensionType = dimensionType;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionType;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return server.getBlockEntity(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public float getRainLevel(float partialTick) {
        return server.getRainLevel(partialTick);
    }

    @Override
    public float getThunderLevel(float partialTick) {
        return server.getThunderLevel(partialTick);
    }

    /** The resolver's colour for the biome at the position (the game blends the biomes around it). */
    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    /** Marks the render sections in the range for rebuilding; the stand-in builds no meshes. */
    public void setSectionRangeDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    /** A chunk is loaded on the client when it lies within the render distance of the player's chunk. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level != this) {
            return false;
        }
        ChunkPos center = minecraft.player.chunkPosition();
        int radius = minecraft.options.renderDistance().get();
        return Math.abs(chunkX - center.x()) <= radius && Math.abs(chunkZ - center.z()) <= radius;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** The first non-air block on the segment from the context's start to its end, or a miss at the end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = Math.sqrt(from.distanceToSqr(to));
        Direction face = facing(from.subtract(to));
        for (double step = 0.0D; step <= length; step += 0.05D) {
            Vec3 point = length == 0.0D ? from : from.add(to.subtract(from).scale(step / length));
            BlockPos pos = BlockPos.containing(point);
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(point, face, pos, false);
            }
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to));
    }

    /** The direction nearest to the vector (the face a ray hits when it travels against it). */
    private static Direction facing(Vec3 vector) {
        if (Math.abs(vector.y) >= Math.abs(vector.x) && Math.abs(vector.y) >= Math.abs(vector.z)) {
            return vector.y > 0 ? Direction.UP : Direction.DOWN;
        }
        if (Math.abs(vector.x) >= Math.abs(vector.z)) {
            return vector.x > 0 ? Direction.EAST : Direction.WEST;
        }
        return vector.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** What the client draws: the entities of the server level it mirrors. */
    public Iterable<Entity> entitiesForRendering() {
        return server.getAllEntities();
    }

    /** The block entities that the client draws: those of the server level it mirrors in the client's loaded chunks. */
    public java.util.List<BlockEntity> blockEntitiesForRendering() {
        return server.blockEntities().stream().filter(blockEntity -> !blockEntity.isRemoved()
                && hasChunk(blockEntity.getBlockPos().getX() >> 4, blockEntity.getBlockPos().getZ() >> 4)).toList();
    }

    @Override
    public Entity getEntity(int id) {
        return server.getEntity(id);
    }

    public LevelData.RespawnData getRespawnData() {
        return server.getServer().getRespawnData();
    }

    /** Sounds and particles are not made in the stand-in client. */
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
    }

    public void addBreakingBlockEffect(BlockPos pos, Direction face) {
    }
}
