// Stand-in for Minecraft 26.1.2's FireworkRocketEntity: a rocket that rises until its lifetime is over, then bursts (event 17 to the clients; the burst's damage is not rebuilt).
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FireworkRocketEntity extends Entity implements ItemSupplier {
    private ItemStack rocket = ItemStack.EMPTY;
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack rocket) {
        super(EntityType.FIREWORK_ROCKET, level);
        this.rocket = rocket.copy();
        Fireworks fireworks = rocket.get(DataComponents.FIREWORKS);
        this.lifetime = 10 * (1 + (fireworks == null ? 0 : fireworks.flightDuration()));
        setPos(x, y, z);
    }

    @Override
    public ItemStack getItem() {
        return rocket;
    }

    /** Rises half a block a tick; on the server, once life passes lifetime, it bursts and is gone. */
    @Override
    public void tick() {
        super.tick();
        setPos(position().add(0.0D, 0.5D, 0.0D));
        life++;
        if (level() instanceof ServerLevel level && life > lifetime) {
            level.broadcastEntityEvent(this, (byte) 17);
            discard();
        }
    }

    /** Event 17 is the burst; its vanilla particles are not made by the stand-in client. */
    public void handleEntityEvent(byte id) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        rocket = input.read("FireworksItem", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        life = input.getIntOr("Life", 0);
        lifetime = input.getIntOr("LifeTime", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!rocket.isEmpty()) {
            output.store("FireworksItem", ItemStack.CODEC, rocket);
        }
        output.putInt("Life", life);
        output.putInt("LifeTime", lifetime);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
