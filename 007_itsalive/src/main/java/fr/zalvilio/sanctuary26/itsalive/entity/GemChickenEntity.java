/*
 * A chicken that carries a gem variant, synced to clients as an int id, chosen at random at spawn
 * and saved under VARIANT_DATA_KEY. After each egg is laid, the variant multiplies the next laying
 * interval. At breeding, the child takes both the gem and the chicken variant from a single
 * parent, chosen at random when the partner is also a gem chicken.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GemChickenEntity extends Chicken {
    public static final String VARIANT_DATA_KEY = "GemChickenVariant";
    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    /**
     * Stored as the variant's int id so it can be synced, and read back through byId, so any
     * unknown value shows as RUBY.
     */
    private static final EntityDataAccessor<Integer> GEM_VARIANT =
            SynchedEntityData.defineId(GemChickenEntity.class, EntityDataSerializers.INT);

    public GemChickenEntity(EntityType<? extends Chicken> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Chicken.createAttributes();
    }

    @Override
    public void aiStep() {
        // The timer is read before vanilla logic runs, since laying resets it within that same
        // call.
        int previousEggTime = this.eggTime;
        super.aiStep();

        // The egg timer was just reset after laying; stretch the next interval by the variant's multiplier.
        if (!this.level().isClientSide() && previousEggTime <= 1 && this.eggTime >= 6000) {
            // For example, a reset to 7000 ticks becomes 56000 for SAPPHIRE, 28000 for RUBY and
            // 14000 for EMERALD.
            this.eggTime *= this.getGemVariant().layIntervalMultiplier();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(GEM_VARIANT, GemChickenVariant.RUBY.id());
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData
    ) {
        SpawnGroupData finalized =
                super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // The variant is chosen after vanilla spawn setup, with each of the three equally likely.
        this.setGemVariant(GemChickenVariant.choose(this.random));
        return finalized;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(DATA_VERSION_KEY, 4);
        output.putInt(VARIANT_DATA_KEY, this.getGemVariant().id());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing or unknown id loads as RUBY.
        this.setGemVariant(GemChickenVariant.byId(input.getIntOr(VARIANT_DATA_KEY, GemChickenVariant.RUBY.id())));
    }

    @Override
    public GemChickenEntity getBreedOffspring(ServerLevel level, AgeableMob partner) {
        GemChickenEntity child = ItsAliveEntityTypes.GEM_CHICKEN.create(level, EntitySpawnReason.BREEDING);
        if (child == null) {
            return null;
        }

        // With a gem chicken partner, each parent is equally likely; otherwise this parent's
        // variants are always used, so gem and chicken variant come from the same parent.
        if (partner instanceof GemChickenEntity other && this.random.nextBoolean()) {
            child.setGemVariant(other.getGemVariant());
            child.setVariant(other.getVariant());
        } else {
            child.setGemVariant(this.getGemVariant());
            child.setVariant(this.getVariant());
        }

        return child;
    }

    public GemChickenVariant getGemVariant() {
        return GemChickenVariant.byId(this.getEntityData().get(GEM_VARIANT));
    }

    public void setGemVariant(GemChickenVariant variant) {
        this.getEntityData().set(GEM_VARIANT, variant.id());
    }
}
