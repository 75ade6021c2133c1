// Stand-in for Minecraft 26.1.2's FireworkRocketEntity: a rocket that rises for its flight duration, then is gone (no explosion is drawn).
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
    private final ItemStack rocket;
    private final int lifetime;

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

    @Override
    public void tick() {
        super.tick();
        setPos(position().add(0.0D, 0.5D, 0.0D));
        if (tickCount > lifetime) {
            discard();
        }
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

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
