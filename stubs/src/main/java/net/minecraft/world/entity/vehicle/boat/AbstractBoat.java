// Stand-in for Minecraft 26.1.2's AbstractBoat: a vehicle a player boards by using it and breaks into its item; with no player
// steering it, the server's tick lets it fall and moves it as the game's does in the air; a player's steering is its subclass's.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractBoat extends Entity {
    private final Supplier<Item> dropItem;

    protected AbstractBoat(EntityType<?> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    public void setInitialPos(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** Without a player steering it, the server moves it: the air's drag, its gravity, then the move. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && !(getControllingPassenger() instanceof Player)) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x * 0.9D, motion.y - getGravity(), motion.z * 0.9D);
            move(MoverType.SELF, getDeltaMovement());
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    /** The first passenger steers. */
    public LivingEntity getControllingPassenger() {
        return getPassengers().isEmpty() || !(getPassengers().getFirst() instanceof LivingEntity driver) ? null : driver;
    }

    /** A player who is not sneaking boards it. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        return level().isClientSide() || player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < 2;
    }

    /** A hit breaks it: it drops its item (none for a creative player) and goes. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerable()) {
            return false;
        }
        if (!(source.getEntity() instanceof Player player && player.isCreative())) {
            destroy(level);
        }
        discard();
        return true;
    }

    protected void destroy(ServerLevel level) {
        spawnAtLocation(level, new ItemStack(dropItem.get()));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
