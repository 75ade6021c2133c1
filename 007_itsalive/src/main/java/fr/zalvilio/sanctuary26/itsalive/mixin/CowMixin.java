/*
 * Gives every cow, and every subclass of Cow, an extra synced "standing" flag and decides its
 * value once per entity. A fresh spawn rolls it in finalizeSpawn, a loaded cow takes it from its
 * save, and a bred calf derives it from both parents. The initialized flag records that a value
 * was already chosen, so finalizeSpawn does not overwrite one set by breeding or loading. Moobloom
 * entities are forced to false on spawn and on legacy migration.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin;

import fr.zalvilio.sanctuary26.itsalive.cow.ItsAliveCow;
import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Cow.class)
public abstract class CowMixin implements ItsAliveCow {
    /**
     * Synced boolean, defined as false in defineSynchedData, so clients can read it for rendering
     * and a cow starts as not standing until a roll sets it.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> ITSALIVE_STANDING = SynchedEntityData.defineId(Cow.class, EntityDataSerializers.BOOLEAN);
    @Unique
    private static final String DATA_VERSION_KEY = "ItsAliveStandingCowDataVersion";
    @Unique
    private static final String STANDING_KEY = "ItsAliveStandingCow";
    /**
     * Written with every save. A save without this key reads as 0 and takes the legacy migration
     * path in itsalive$readStandingVariant.
     */
    @Unique
    private static final int STANDING_COW_DATA_VERSION = 1;
    /**
     * Used as nextInt(64) == 0, so a natural spawn stands with a 1 in 64 chance.
     */
    @Unique
    private static final int NATURAL_STANDING_CHANCE = 64; // Spawns naturels
    @Unique
    private static final int LEGACY_STANDING_CHANCE = 64; // Migration des anciennes sauvegardes
    /**
     * Not saved or synced. It is set true by each path that chooses the variant, which makes
     * finalizeSpawn skip its roll.
     */
    @Unique
    private boolean itsalive$standingVariantInitialized;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void itsalive$defineStandingData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(ITSALIVE_STANDING, false);
    }

    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void itsalive$chooseRareStandingVariant(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData, CallbackInfoReturnable<SpawnGroupData> cir) {
        // A value already chosen by breeding or loading is kept, and the spawn does not reroll it.
        if (this.itsalive$standingVariantInitialized) {
            return;
        }

        Cow cow = (Cow)(Object)this;
        // Mooblooms extend Cow, so this injection reaches them too. They are pinned to not
        // standing.
        if (cow instanceof MoobloomEntity) {
            this.itsalive$setStanding(false);
            this.itsalive$standingVariantInitialized = true;
            return;
        }

        // Only NATURAL and CHUNK_GENERATION spawns can roll. For example, a spawn-egg or command
        // spawn always gets false, and a natural spawn gets true only when nextInt(64) returns 0.
        boolean naturalSpawn = spawnReason == EntitySpawnReason.NATURAL || spawnReason == EntitySpawnReason.CHUNK_GENERATION;
        this.itsalive$setStanding(naturalSpawn && cow.getRandom().nextInt(NATURAL_STANDING_CHANCE) == 0);
        this.itsalive$standingVariantInitialized = true;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void itsalive$saveStandingVariant(ValueOutput output, CallbackInfo ci) {
        // The version is written alongside the flag so that later loads skip the legacy roll.
        output.putInt(DATA_VERSION_KEY, STANDING_COW_DATA_VERSION);
        output.putBoolean(STANDING_KEY, this.itsalive$isStanding());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void itsalive$readStandingVariant(ValueInput input, CallbackInfo ci) {
        // A missing or non-positive version means the save predates this flag. The cow rerolls at
        // 1 in 64 on the server only, and a client-side load or a moobloom gets false.
        if (input.getIntOr(DATA_VERSION_KEY, 0) <= 0) {
            Cow cow = (Cow)(Object)this;
            boolean migratedStandingCow = !(cow instanceof MoobloomEntity) && !cow.level().isClientSide() && cow.getRandom().nextInt(LEGACY_STANDING_CHANCE) == 0;
            this.itsalive$setStanding(migratedStandingCow);
            this.itsalive$standingVariantInitialized = true;
            return;
        }

        // A versioned save with no flag key reads as not standing.
        this.itsalive$setStanding(input.getBooleanOr(STANDING_KEY, false));
        this.itsalive$standingVariantInitialized = true;
    }

    /**
     * Runs at RETURN, so the calf has already been created by the original method.
     */
    @Inject(method = "getBreedOffspring(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/AgeableMob;)Lnet/minecraft/world/entity/animal/cow/Cow;", at = @At("RETURN"))
    private void itsalive$inheritStandingVariant(ServerLevel level, AgeableMob partner, CallbackInfoReturnable<Cow> cir) {
        Cow child = cir.getReturnValue();
        // A null calf, or a partner that is not a Cow, leaves the calf at its defaults.
        if (child == null || !(partner instanceof Cow otherCow)) {
            return;
        }

        boolean firstParentStanding = this.itsalive$isStanding();
        boolean secondParentStanding = ((ItsAliveCow) otherCow).itsalive$isStanding();
        // The paired values give these odds with nextInt(chance) < successes. Two standing parents
        // give 3 in 4, two non-standing parents give 1 in 128, and mixed parents give 1 in 4.
        int chance = firstParentStanding && secondParentStanding ? 4 : (!firstParentStanding && !secondParentStanding ? 128 : 4);
        int successes = firstParentStanding && secondParentStanding ? 3 : (!firstParentStanding && !secondParentStanding ? 1 : 1);
        ItsAliveCow childData = (ItsAliveCow) child;
        childData.itsalive$setStanding(child.getRandom().nextInt(chance) < successes);
        // Marks the calf so that a later finalizeSpawn on it keeps the inherited value.
        childData.itsalive$setStandingVariantInitialized(true);
    }

    @Override
    public boolean itsalive$isStanding() {
        // Reads the synced value, so it works on both client and server.
        return ((Cow) (Object) this).getEntityData().get(ITSALIVE_STANDING);
    }

    @Override
    public void itsalive$setStanding(boolean standing) {
        ((Cow) (Object) this).getEntityData().set(ITSALIVE_STANDING, standing);
    }

    @Override
    public boolean itsalive$isStandingVariantInitialized() {
        return this.itsalive$standingVariantInitialized;
    }

    @Override
    public void itsalive$setStandingVariantInitialized(boolean initialized) {
        this.itsalive$standingVariantInitialized = initialized;
    }
}
