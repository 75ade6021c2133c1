// Stand-in for Minecraft 26.1.2's Entity: id, UUID, type, level, position, velocity and gravity, moves stopped by
// whole blocks, tags, riding and removal.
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
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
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
    private boolean noGravity;
    private int airSupply = 300;
    public double fallDistance;
    public boolean hurtMarked;
    protected final SynchedEntityData entityData;
    private Portal portal;
    private BlockPos portalPos;
    private int portalCooldown;
    protected boolean onGround;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean horizontalCollision;
    private boolean shiftKeyDown;
    public boolean noPhysics;
    public boolean blocksBuilding = true;
    /** The position at the start of the tick (what rendering interpolates from). */
    public double xo;
    public double yo;
    public double zo;
    private Pose pose = Pose.STANDING;
    private int remainingFireTicks;
    private boolean sprinting;
    private boolean customNameVisible;
    private float yHeadRot;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** A synced value changed (the stand-in tells the entity after each set it makes through setSynced). */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    /** Reads saved data into the entity, as loading it from a chunk or a spawn egg's data does. */
    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    /** Writes the entity's own saved data, as saving its chunk does. */
    public void saveWithoutId(ValueOutput output) {
        addAdditionalSaveData(output);
    }

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** One tick: the blocks the entity stands in act on it (entityInside), then a portal it entered sends it on. */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        checkInsideBlocks();
        handlePortal();
    }

    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().deflate(1.0E-5D);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    level.getBlockState(pos.set(x, y, z)).entityInside(level, pos.immutable(), this);
                }
            }
        }
    }

    /** The blocks the entity is in act on it. */
    protected void applyEffectsFromBlocks() {
        checkInsideBlocks();
    }

    /** Fluid pushing is not rebuilt: no fluid moves the entity. */
    public boolean updateFluidInteraction() {
        return false;
    }

    /** Vibrations are not heard in the stand-in. */
    public void gameEvent(net.minecraft.world.level.gameevent.GameEvent event) {
    }

    // Portals: the stand-in sends the entity on at once, then waits until it left every portal for 20 ticks.

    public boolean canUsePortal(boolean allowPassengers) {
        return isAlive() && (allowPassengers || !isPassenger());
    }

    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (portalCooldown > 0) {
            portalCooldown = 20;
            return;
        }
        this.portal = portal;
        this.portalPos = pos.immutable();
    }

    protected void handlePortal() {
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        Portal entered = portal;
        portal = null;
        if (entered != null && level instanceof ServerLevel serverLevel) {
            TeleportTransition transition = entered.getPortalDestination(serverLevel, this, portalPos);
            if (transition != null) {
                teleport(transition);
                portalCooldown = 20;
            }
        }
    }

    /** Moves to the transition's level and position, then runs what follows it. */
    public Entity teleport(TeleportTransition transition) {
        Level target = transition.newLevel();
        if (target != level) {
            level.removeEntity(this);
            setLevel(target);
            target.addFreshEntity(this);
        }
        snapTo(transition.position().x, transition.position().y, transition.position().z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    /** A player uses this entity (right click); most entities do nothing. */
    /** An event the server sent for this entity; the stand-in's entities handle none unless they say so. */
    public void handleEntityEvent(byte id) {
    }

    /**
     * The client's own copy of this server entity, as its spawn packet and data make it: the same type, uuid,
     * position, rotation and saved data, in the client's level; null for a type that is not built from a factory.
     */
    public Entity copyForClient(Level clientLevel) {
        Entity copy = type.create(clientLevel, EntitySpawnReason.LOAD);
        if (copy != null) {
            copy.uuid = uuid;
            copy.snapTo(position.x, position.y, position.z, yRot, xRot);
            ValueOutput data = new ValueOutput();
            addAdditionalSaveData(data);
            copy.readAdditionalSaveData(new ValueInput(data.json()));
        }
        return copy;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Drops the stack as an item entity at this entity's feet; null for an empty stack. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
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

    /** Takes the id that the server gave the entity, as the client's player does from the login packet. */
    public void setId(int id) {
        this.id = id;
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

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /** Sizes are asked of getDimensions each time in the stand-in: nothing to refresh. */
    public void refreshDimensions() {
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** Turns the entity (and its head) to look at the point from its feet or eyes. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        setYHeadRot(getYRot());
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** Moves to the level and position with that rotation (the mods give no relative axes); true once moved. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        teleport(new TeleportTransition(level, new Vec3(x, y, z), getDeltaMovement(), yRot, xRot,
                TeleportTransition.DO_NOTHING));
        return true;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** Turns by a mouse motion: 0.15 degrees a unit (the default sensitivity), the pitch kept within -90..90. */
    public void turn(double yaw, double pitch) {
        xRot = Math.clamp(xRot + (float) pitch * 0.15F, -90.0F, 90.0F);
        yRot += (float) yaw * 0.15F;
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

    public float getBbWidth() {
        return type.getDimensions().width();
    }

    public EntityAttachments getAttachments() {
        return EntityAttachments.createDefault(type.getDimensions().width(), type.getDimensions().height());
    }

    /** Where the entity looks (its rotation is not blended between ticks in the stand-in). */
    public Vec3 getViewVector(float partialTick) {
        return getLookAngle();
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 calculateViewVector(float xRot, float yRot) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** Where a leash or rope held by this entity starts. */
    public Vec3 getRopeHoldPosition(float partialTick) {
        return position.add(0.0D, getEyeHeight() * 0.7D, 0.0D);
    }

    /** An input (strafe x, up y, forward z) turned to the entity's facing, in the level's axes. */
    protected final Vec3 inputAlongFacing(Vec3 input) {
        Vec3 ahead = Vec3.directionFromRotation(0.0F, yRot);
        return new Vec3(ahead.x * input.z + ahead.z * input.x, input.y, ahead.z * input.z - ahead.x * input.x);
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

    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    /** Poses are not modelled: every pose has the type's dimensions. */
    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public AABB getBoundingBox() {
        EntityDimensions dimensions = getDimensions(pose);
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

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    /**
     * Moves by the vector as far as blocks with collision let it, one axis at a time (y, x, z): a blocked axis stops at
     * the face of the first whole block on its way (blocks that the box is already in do not stop it), and the velocity
     * along it becomes 0, as the game's move does. Sets onGround and horizontalCollision.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        double dy = freeDistance(getBoundingBox(), 1, movement.y);
        double dx = freeDistance(getBoundingBox().move(0.0D, dy, 0.0D), 0, movement.x);
        double dz = freeDistance(getBoundingBox().move(dx, dy, 0.0D), 2, movement.z);
        onGround = movement.y < 0.0D && dy != movement.y || onGround && movement.y == 0.0D;
        horizontalCollision = dx != movement.x || dz != movement.z;
        setPos(position.add(dx, dy, dz));
        setDeltaMovement(dx != movement.x ? 0.0D : deltaMovement.x, dy != movement.y ? 0.0D : deltaMovement.y,
                dz != movement.z ? 0.0D : deltaMovement.z);
    }

    private double freeDistance(AABB box, int axis, double distance) {
        if (distance == 0.0D || level.noCollision(this, shift(box, axis, distance))) {
            return distance;
        }
        AABB swept = box.expandTowards(axis == 0 ? distance : 0.0D, axis == 1 ? distance : 0.0D, axis == 2 ? distance : 0.0D);
        double edge = distance > 0.0D ? side(box, axis, true) : side(box, axis, false);
        double free = distance;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(swept.minX); x < Math.ceil(swept.maxX); x++) {
            for (int y = (int) Math.floor(swept.minY); y < Math.ceil(swept.maxY); y++) {
                for (int z = (int) Math.floor(swept.minZ); z < Math.ceil(swept.maxZ); z++) {
                    if (!level.getBlockState(pos.set(x, y, z)).blocksMotion()) {
                        continue;
                    }
                    int low = axis == 0 ? x : axis == 1 ? y : z;
                    if (distance > 0.0D && low >= edge - 1.0E-7D) {
                        free = Math.min(free, Math.max(0.0D, low - edge));
                    } else if (distance < 0.0D && low + 1 <= edge + 1.0E-7D) {
                        free = Math.max(free, Math.min(0.0D, low + 1 - edge));
                    }
                }
            }
        }
        return free;
    }

    private static AABB shift(AABB box, int axis, double distance) {
        return box.move(axis == 0 ? distance : 0.0D, axis == 1 ? distance : 0.0D, axis == 2 ? distance : 0.0D);
    }

    private static double side(AABB box, int axis, boolean max) {
        return switch (axis) {
            case 0 -> max ? box.maxX : box.minX;
            case 1 -> max ? box.maxY : box.minY;
            default -> max ? box.maxZ : box.minZ;
        };
    }

    public boolean onGround() {
        return onGround;
    }

    /** Sets whether the entity stands on a block (its moves set it too). */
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
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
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
        this.remainingFireTicks = ticks;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /** Falling is not rebuilt: landing does nothing unless the entity says so. */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    public boolean isPushedByFluid() {
        return true;
    }

    /** Entities pushing each other is not rebuilt. */
    public void push(Entity entity) {
    }

    public boolean isAttackable() {
        return true;
    }

    /** True when an attack on this entity should do nothing. */
    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 4096.0D;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    /** What gravity takes from the vertical velocity each tick: none without gravity, else the default. */
    public final double getGravity() {
        return isNoGravity() ? 0.0D : getDefaultGravity();
    }

    protected boolean isAffectedByBlocks() {
        return !isRemoved();
    }

    /** The player starts (or stops) tracking this entity: it comes into (or leaves) the player's view. */
    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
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

    public float getPickRadius() {
        return 0.0F;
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

    /** Rides the target; force and sendEventAndTriggers are not modelled. */
    public boolean startRiding(Entity target, boolean force, boolean sendEventAndTriggers) {
        return startRiding(target);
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

    /** The passenger that steers the entity; most entities have none. */
    public LivingEntity getControllingPassenger() {
        return null;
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
        KILLED, DISCARDED
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + ", " + position + "]";
    }
}
