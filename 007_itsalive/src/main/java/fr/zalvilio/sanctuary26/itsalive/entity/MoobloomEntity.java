/*
 * Extends the vanilla cow with a synced flower variant. The variant is picked at random on spawn,
 * saved and loaded with the entity, and passed on to calves, while spawn rules and attributes stay
 * the animal and cow defaults.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class MoobloomEntity extends Cow {
    /**
     * The public name of the save key; the save and load code below writes the same string
     * directly.
     */
    public static final String VARIANT_DATA_KEY = "MoobloomVariant";

    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    /**
     * Holds MoobloomVariant.id() and reads as HIBISCUS until finalizeSpawn or loading sets it.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(MoobloomEntity.class, EntityDataSerializers.INT);

    public MoobloomEntity(EntityType<? extends Cow> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Cow.createAttributes();
    }

    public static boolean canSpawn(EntityType<MoobloomEntity> entityType, ServerLevelAccessor level,
                                   EntitySpawnReason spawnReason, BlockPos blockPos, RandomSource random) {
        return Animal.checkAnimalSpawnRules(entityType, level, spawnReason, blockPos, random);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, MoobloomVariant.HIBISCUS.id());
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData finalized = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // Picks a flower uniformly after the cow's own spawn setup has run.
        setMoobloomVariant(MoobloomVariant.choose(this.random));
        return finalized;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(DATA_VERSION_KEY, 4);
        // Stored by the enum's explicit id, so reordering the constants does not change old saves.
        output.putInt("MoobloomVariant", getMoobloomVariant().id());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing or unknown id loads as HIBISCUS.
        setMoobloomVariant(MoobloomVariant.byId(input.getIntOr("MoobloomVariant", MoobloomVariant.HIBISCUS.id())));
    }

    @Override
    public MoobloomEntity getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Offspring is a new moobloom, and when the entity type returns null there is no
        // offspring.
        MoobloomEntity child = ItsAliveEntityTypes.MOOBLOOM.create(level, EntitySpawnReason.BREEDING);
        if (child == null) {
            return null;
        }

        // The child inherits both flower and cow variant from one randomly picked parent
        if (partner instanceof MoobloomEntity otherMoobloom && this.random.nextBoolean()) {
            child.setMoobloomVariant(otherMoobloom.getMoobloomVariant());
            child.setVariant(otherMoobloom.getVariant());
        } else {
            child.setMoobloomVariant(getMoobloomVariant());
            // setVariant here is the inherited cow look; when the partner is not a moobloom, this
            // parent always supplies both variants.
            child.setVariant(getVariant());
        }
        return child;
    }

    public MoobloomVariant getMoobloomVariant() {
        return MoobloomVariant.byId(this.getEntityData().get(VARIANT));
    }

    public void setMoobloomVariant(MoobloomVariant variant) {
        this.getEntityData().set(VARIANT, variant.id());
    }
}
