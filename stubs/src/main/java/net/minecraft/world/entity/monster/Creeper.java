// Stand-in for Minecraft 26.1.2's Creeper: a creeper with its swell direction, charge and ignition; the explosion is
// not modelled. Declares the members that mods hook into (synced data, goals, target, tick, interaction, saved data).
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> DATA_SWELL_DIR = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_IS_POWERED = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_IGNITED = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SWELL_DIR, -1);
        builder.define(DATA_IS_POWERED, false);
        builder.define(DATA_IS_IGNITED, false);
    }

    /** The vanilla creeper goals (swell, avoid cats, attack) are not rebuilt. */
    @Override
    protected void registerGoals() {
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
    }

    /**
     * Runs only the base tick, so the swell never advances and igniting never leads to an
     * explosion, unlike the game.
     */
    @Override
    public void tick() {
        super.tick();
    }

    /**
     * Passes straight to the base; in the game, flint and steel or a fire charge used here ignites
     * the creeper.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return super.mobInteract(player, hand);
    }

    /**
     * Stores only the charge and the ignition; the game also stores the fuse and the explosion
     * radius.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("powered", isPowered());
        output.putBoolean("ignited", isIgnited());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        entityData.set(DATA_IS_POWERED, input.getBooleanOr("powered", false));
        entityData.set(DATA_IS_IGNITED, input.getBooleanOr("ignited", false));
    }

    public int getSwellDir() {
        return entityData.get(DATA_SWELL_DIR);
    }

    public void setSwellDir(int swellDir) {
        entityData.set(DATA_SWELL_DIR, swellDir);
    }

    public boolean isPowered() {
        return entityData.get(DATA_IS_POWERED);
    }

    public boolean isIgnited() {
        return entityData.get(DATA_IS_IGNITED);
    }

    public void ignite() {
        entityData.set(DATA_IS_IGNITED, true);
    }
}
