// Stand-in for Minecraft 26.1.2's Entity: id, UUID, type, level, position, tags, riding and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private Component customName;
    private boolean invisible;
    private boolean invulnerable;
    private boolean silent;
    private int airSupply = 300;
    protected double fallDistance;
    protected boolean onGround;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean horizontalCollision;
    private boolean shiftKeyDown;
    public boolean noPhysics;
    public boolean blocksBuilding = true;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(new SynchedEntityData.Builder());
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public void tick() {
        tickCount++;
    }

    /** A player uses this entity with the hand's item (most entities do nothing). */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(SoundEvent sound) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    // Position and movement

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public int getBlockX() {
        return blockPosition().getX();
    }

    public int getBlockY() {
        return blockPosition().getY();
    }

    public int getBlockZ() {
        return blockPosition().getZ();
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition().getX() >> 4, blockPosition().getZ() >> 4);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        passengers.forEach(p -> p.setPos(x, y, z));
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void snapTo(Vec3 pos) {
        setPos(pos);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** No interpolation in the stand-in: the rotation and position of the last tick. */
    public float getYRot(float partialTick) {
        return yRot;
    }

    public Vec3 getPosition(float partialTick) {
        return position;
    }

    public float getBbHeight() {
        return type.getDimensions().height();
    }

    public EntityAttachments getAttachments() {
        return EntityAttachments.createDefault(type.getDimensions().width(), type.getDimensions().height());
    }

    /** Where the entity looks (its rotation is not blended between ticks in the stand-in). */
    public Vec3 getViewVector(float partialTick) {
        return getLookAngle();
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public float getEyeHeight() {
        return type.getDimensions().height() * 0.85F;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public AABB getBoundingBox() {
        EntityDimensions dimensions = type.getDimensions();
        double half = dimensions.width() / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + dimensions.height(), position.z + half);
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    /** Movement is not simulated: the last value set is kept. */
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0D;
    }

    public boolean isInWaterOrRain() {
        return false;
    }

    /** Whether the block at the eyes holds a fluid of the tag. */
    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        return level.getBlockState(BlockPos.containing(getEyePosition())).getFluidState().is(tag);
    }

    // Flags

    public void setGlowingTag(boolean glowingTag) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void setNoGravity(boolean noGravity) {
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setRemainingFireTicks(int ticks) {
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    /** The air that breathing refills up to: 300 ticks. */
    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isPickable() {
        return true;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canCollideWith(Entity entity) {
        return true;
    }

    public boolean canBeCollidedWith(Entity entity) {
        return false;
    }

    public boolean canBeHitByProjectile() {
        return isPickable();
    }

    public boolean isIgnoringBlockTriggers() {
        return false;
    }

    public boolean shouldBeSaved() {
        return !isRemoved() && !isPassenger();
    }

    public PushReaction getPistonPushReaction() {
        return PushReaction.NORMAL;
    }

    public boolean canSprint() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    // Tags and names

    public Set<String> entityTags() {
        return tags;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    /** The color of the entity's scoreboard team, white without one. */
    public int getTeamColor() {
        PlayerTeam team = level.getScoreboard().getPlayersTeam(getScoreboardName());
        return team != null && team.getColor().isPresent() ? team.getColor().get().getColor() : 0xFFFFFF;
    }

    // Riding

    public boolean startRiding(Entity target) {
        if (target == this || vehicle != null || !target.canAddPassenger(this)) {
            return false;
        }
        vehicle = target;
        target.passengers.add(this);
        setPos(target.position().add(target.getPassengerAttachmentPoint(this, target.type.getDimensions(), 1.0F)));
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            old.passengers.remove(this);
            vehicle = null;
            if (this instanceof LivingEntity living) {
                setPos(old.getDismountLocationForPassenger(living));
            }
        }
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean hasPassenger(Predicate<Entity> predicate) {
        return passengers.stream().anyMatch(predicate);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected boolean couldAcceptPassenger() {
        return true;
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0D, dimensions.height(), 0.0D);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return position.add(0.0D, type.getDimensions().height(), 0.0D);
    }

    // Removal

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        level.removeEntity(this);
        passengers.forEach(Entity::stopRidingQuietly);
        passengers.clear();
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    private void stopRidingQuietly() {
        vehicle = null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public enum RemovalReason {
        DISCARDED
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + ", " + position + "]";
    }
}
