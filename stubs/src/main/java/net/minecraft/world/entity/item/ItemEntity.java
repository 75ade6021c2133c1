// Stand-in for Minecraft 26.1.2's ItemEntity: a dropped item stack that ages and despawns.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID target;
    private Entity owner;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        setDeltaMovement(dx, dy, dz);
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        // Moves by its velocity alone; unlike the game, there is no gravity, friction, collision
        // or merging with nearby items.
        setPos(position().add(getDeltaMovement()));
        // Below the world's floor an item is gone, as anything that falls out of the world.
        if (++age >= LIFETIME || item.isEmpty() || getY() < level().getMinY() - 64) {
            discard();
        }
    }

    /** The crosshair and projectiles pass through a dropped item, as in the game. */
    @Override
    public boolean isPickable() {
        return false;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public int getAge() {
        return age;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setThrower(Entity owner) {
        this.owner = owner;
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        setPickUpDelay(0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /**
     * Saves nothing, so a reload loses the stack, age and pickup delay, which the game stores.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any hit removes the item at once here; in the game an item has 5 health and damage wears
        // it down first.
        discard();
        return true;
    }
}
