// Stand-in for Minecraft 26.1.2's Cow: a cow with its variant; milking is not modelled. Declares the members that
// mods hook into (synced data, spawn set-up, saved data, offspring).
package net.minecraft.world.entity.animal.cow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A cow whose variant stays temperate unless set; its hooks just call the parent, while the game's
 * cow syncs and saves its variant and picks it by biome at spawn.
 */
public class Cow extends Animal {
    private net.minecraft.core.Holder<CowVariant> variant = CowVariant.TEMPERATE;

    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 10.0D).add(Attributes.MOVEMENT_SPEED, 0.2D);
    }

    public net.minecraft.core.Holder<CowVariant> getVariant() {
        return variant;
    }

    public void setVariant(net.minecraft.core.Holder<CowVariant> variant) {
        this.variant = variant;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData) {
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
    }

    /** Cows eat wheat. */
    @Override
    public boolean isFood(net.minecraft.world.item.ItemStack stack) {
        return stack.is(net.minecraft.world.item.Items.WHEAT);
    }

    /** A new cow of the same type. */
    @Override
    public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The calf stays temperate here; the game's cow gives it a parent's variant.
        return EntityType.COW.create(level, EntitySpawnReason.BREEDING);
    }
}
