/*
 * Flies a boat-like vehicle on the server. Each tick it turns to the pilot's yaw, burns one tick
 * of fuel if the pilot holds the throttle, and sets its motion from that. AircraftEngineMenu
 * shares the engine container and its burn counters through engineData. Colour and running state
 * are synced to clients for the renderer, and the colour, counters and fuel are saved with the
 * entity.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.menu.AircraftEngineMenu;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A plane. Its engine burns coal or charcoal from the engine slot while the pilot holds the
 * throttle (the jump key, sent each tick); running, it speeds up along the pilot's heading and climbs
 * once fast enough. Without power it slows down and sinks. Sneak-use opens the engine.
 */
public final class AircraftEntity extends AbstractBoat {
    public static final int ENGINE_SLOTS = 1;
    /** Engine ticks that one coal or charcoal gives. */
    public static final int BURN_TICKS_PER_FUEL = 1600;
    /**
     * Colour and the running flag are synced entity data so the client-side renderer can read
     * them; the burn counters reach only an open menu, through engineData.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.defineId(AircraftEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_ENGINE_RUNNING = SynchedEntityData.defineId(AircraftEntity.class, EntityDataSerializers.BOOLEAN);
    private static final double MAX_SPEED = 0.9D;
    private static final double ACCELERATION = 0.04D;
    /**
     * Speeds are in blocks per tick: gaining 0.04 a tick, the plane reaches 0.9 from rest in 23
     * ticks and starts to climb once past 0.5.
     */
    private static final double TAKE_OFF_SPEED = 0.5D;
    private static final double CLIMB_SPEED = 0.12D;
    private static final double GRAVITY = 0.04D;
    private static final double MAX_FALL_SPEED = 0.8D;
    private static final double GLIDE_DRAG = 0.98D;

    private final SimpleContainer engine = new SimpleContainer(ENGINE_SLOTS);
    private int burnTime;
    private int burnDuration;
    private boolean throttleInput;
    /**
     * The motion fly set on the previous tick. fly starts from this rather than from
     * getDeltaMovement, so whatever the boat's own tick does to the delta movement in between does
     * not feed into the speed.
     */
    private Vec3 flightMotion = Vec3.ZERO;
    /**
     * Index 0 is burnTime and any other index is burnDuration, the order AircraftEngineMenu reads
     * them in; a count of two matches its client-side SimpleContainerData(2).
     */
    private final ContainerData engineData = new ContainerData() {
        @Override
        public int get(int index) {
            return index == 0 ? burnTime : burnDuration;
        }

        @Override
        public void set(int index, int value) {
            if (index == 0) {
                burnTime = value;
            } else {
                burnDuration = value;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    public AircraftEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level, () -> ILikeToMoveItItems.AIRCRAFT);
    }

    public static boolean isFuel(ItemStack stack) {
        return stack.is(Items.COAL) || stack.is(Items.CHARCOAL);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COLOR, AircraftColor.RED.dataId());
        builder.define(DATA_ENGINE_RUNNING, false);
    }

    public AircraftColor getColor() {
        return AircraftColor.byId(entityData.get(DATA_COLOR));
    }

    public void setColor(AircraftColor color) {
        entityData.set(DATA_COLOR, color.dataId());
    }

    public boolean isEngineRunning() {
        return entityData.get(DATA_ENGINE_RUNNING);
    }

    public void setThrottleInput(boolean throttle) {
        this.throttleInput = throttle;
    }

    /** The nose angle in degrees, up positive, from the climb or fall against the speed. */
    public float getPitch() {
        Vec3 motion = getDeltaMovement();
        // The 0.1 floor on horizontal speed stops a plane with little speed from snapping to
        // straight down: falling at 0.8 with no speed gives about -83 degrees, while climbing at
        // 0.12 at 0.9 speed gives about 7.6.
        return (float) Math.toDegrees(Math.atan2(motion.y, Math.max(0.1D, motion.horizontalDistance())));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        // Without a pilot the throttle is cleared, so an empty plane does not keep burning fuel on
        // its last input.
        if (getControllingPassenger() instanceof Player pilot) {
            setYRot(pilot.getYRot());
        } else {
            throttleInput = false;
        }
        // burnFuel runs only while the throttle is held, so fuel is spent only on running ticks.
        boolean running = throttleInput && burnFuel();
        entityData.set(DATA_ENGINE_RUNNING, running);
        fly(running);
    }

    /** Uses a tick of the burning fuel, lighting the next fuel item when it ran out. */
    private boolean burnFuel() {
        // A new item sets both counters to 1600, and this same tick then uses one, so each coal or
        // charcoal gives exactly 1600 running ticks.
        if (burnTime <= 0) {
            ItemStack fuel = engine.getItem(AircraftEngineMenu.FUEL_SLOT);
            if (!isFuel(fuel)) {
                return false;
            }
            fuel.shrink(1);
            engine.setChanged();
            burnTime = burnDuration = BURN_TICKS_PER_FUEL;
        }
        burnTime--;
        return true;
    }

    private void fly(boolean running) {
        Vec3 motion = flightMotion;
        double speed = motion.horizontalDistance();
        speed = running ? Math.min(MAX_SPEED, speed + ACCELERATION) : speed * GLIDE_DRAG;
        // Climb grows linearly from 0 at take-off speed to 0.12 at top speed, e.g. 0.12 × 0.2 /
        // 0.4 = 0.06 at 0.7. Below take-off speed the plane falls even when running, gaining 0.04
        // downward per tick up to 0.8.
        double vertical = running && speed >= TAKE_OFF_SPEED ? CLIMB_SPEED * (speed - TAKE_OFF_SPEED) / (MAX_SPEED - TAKE_OFF_SPEED)
                : Math.max(-MAX_FALL_SPEED, motion.y - GRAVITY);
        // Unpowered on the ground, the plane stops at once instead of gliding on.
        if (onGround() && !running) {
            speed = 0.0D;
        }
        Vec3 heading = Vec3.directionFromRotation(0.0F, getYRot()).scale(speed);
        setDeltaMovement(heading.x, vertical, heading.z);
        move(MoverType.SELF, getDeltaMovement());
        // This is read back after move, so the next tick starts from the motion as move left it.
        flightMotion = getDeltaMovement();
        // Cleared every tick, so the plane never builds up fall distance.
        resetFallDistance();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Plain use keeps the boat behaviour. Sneak-use opens the engine, on the server only, with
        // the live container and engineData, so the menu edits this plane's own fuel.
        if (!player.isSecondaryUseActive()) {
            return super.interact(player, hand);
        }
        if (!level().isClientSide()) {
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) ->
                    new AircraftEngineMenu(id, inventory, engine, engineData), getDisplayName()));
        }
        return InteractionResult.SUCCESS;
    }

    /** Broken, the plane drops itself and the fuel left in its engine. */
    @Override
    protected void destroy(ServerLevel level) {
        super.destroy(level);
        spawnAtLocation(level, engine.removeItemNoUpdate(AircraftEngineMenu.FUEL_SLOT));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Color", getColor().dataId());
        output.putInt("BurnTime", burnTime);
        output.putInt("BurnDuration", burnDuration);
        output.store("Fuel", ItemStack.OPTIONAL_CODEC, engine.getItem(AircraftEngineMenu.FUEL_SLOT));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys read as 0 counters, and a missing fuel stack reads as an empty slot.
        setColor(AircraftColor.byId(input.getIntOr("Color", 0)));
        burnTime = input.getIntOr("BurnTime", 0);
        burnDuration = input.getIntOr("BurnDuration", 0);
        engine.setItem(AircraftEngineMenu.FUEL_SLOT, input.read("Fuel", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
    }
}
