/*
 * Extends every creeper with a synced appearance, a temperament and an optional flower, plus a
 * remembered player UUID that is held only on the server. Feeding an item that
 * ItsAliveCreepers.isFood accepts makes the creeper HAPPY, stores the food's registry id as its
 * flower and remembers the feeder. Shearing a HAPPY creeper that has a flower drops an item,
 * reverts it to DANGEROUS and forgets the player. While HAPPY, the creeper refuses new targets and
 * each tick is held back from swelling unless it is ignited. Saves carry a version key; a save
 * without one leaves the variant uninitialized instead of reading fields.
 */
package fr.zalvilio.sanctuary26.itsalive.mixin;

import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;
import fr.zalvilio.sanctuary26.itsalive.creeper.HappyCreeperFollowPlayerGoal;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreeper;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreepers;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creeper.class)
public abstract class CreeperMixin implements ItsAliveCreeper {
    /**
     * Vanilla accessor for the charged-creeper flag, written only by itsalive$setPowered.
     */
    @Shadow
    @Final
    private static EntityDataAccessor<Boolean> DATA_IS_POWERED;

    /**
     * Stored as the enum ordinal and read back through byNetworkId. Reordering CreeperAppearance
     * changes what synced values mean, but saves are unaffected because they use serialized names.
     */
    @Unique
    private static final EntityDataAccessor<Integer> ITSALIVE_APPEARANCE =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    @Unique
    private static final EntityDataAccessor<Integer> ITSALIVE_TEMPERAMENT =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    /**
     * An empty string means "no flower". Any other value is an identifier string parsed on read.
     */
    @Unique
    private static final EntityDataAccessor<String> ITSALIVE_FLOWER =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.STRING);
    @Unique
    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    @Unique
    private static final String APPEARANCE_KEY = "ItsAliveAppearance";
    @Unique
    private static final String TEMPERAMENT_KEY = "ItsAliveTemperament";
    @Unique
    private static final String FLOWER_KEY = "ItsAliveFlower";
    @Unique
    private static final String FOLLOW_PLAYER_KEY = "ItsAliveFollowPlayer";
    /**
     * Always written on save. A save without it reads as 0 and is treated as legacy.
     */
    @Unique
    private static final int CREEPER_DATA_VERSION = 1;

    /**
     * False for a new creeper and after loading an unversioned save. It becomes true when the
     * creeper is fed or loaded from a versioned save.
     */
    @Unique
    private boolean itsalive$variantInitialized;
    /**
     * Kept on the server only, as it is not synced, and persisted as a UUID string under
     * FOLLOW_PLAYER_KEY.
     */
    @Unique
    private UUID itsalive$rememberedPlayer;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void itsalive$defineVariantData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // New creepers default to CLASSIC, DANGEROUS and no flower.
        builder.define(ITSALIVE_APPEARANCE, CreeperAppearance.CLASSIC.ordinal());
        builder.define(ITSALIVE_TEMPERAMENT, CreeperTemperament.DANGEROUS.ordinal());
        builder.define(ITSALIVE_FLOWER, "");
    }

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void itsalive$registerHappyGoals(CallbackInfo ci) {
        Creeper creeper = (Creeper) (Object) this;
        // Added at priority 3 to every creeper, whatever its temperament.
        creeper.getGoalSelector().addGoal(3, new HappyCreeperFollowPlayerGoal(creeper));
    }

    /**
     * Only non-null targets are cancelled, so setTarget(null) from the tick hook still clears the
     * target.
     */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void itsalive$preventHappyTarget(LivingEntity target, CallbackInfo ci) {
        if (target != null && this.itsalive$getTemperament() == CreeperTemperament.HAPPY) {
            ci.cancel();
        }
    }

    /**
     * Runs before the vanilla tick each tick, so a HAPPY creeper loses any target it gained
     * another way.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void itsalive$keepHappyCreeperCalm(CallbackInfo ci) {
        if (this.itsalive$getTemperament() != CreeperTemperament.HAPPY) {
            return;
        }

        Creeper creeper = (Creeper) (Object) this;
        creeper.setTarget(null);
        // An ignited creeper keeps swelling; otherwise a swell direction of -1 makes it shrink
        // back.
        if (!creeper.isIgnited()) {
            creeper.setSwellDir(-1);
        }
    }

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void itsalive$interactWithVariant(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Creeper creeper = (Creeper) (Object) this;
        ItemStack heldItem = player.getItemInHand(hand);

        // Food is checked before shears, so feeding an already HAPPY creeper replaces its flower
        // and remembered player.
        if (ItsAliveCreepers.isFood(heldItem)) {
            // The client returns SUCCESS without changing state, and the server makes the change,
            // which reaches clients through the synced data.
            if (creeper.level().isClientSide()) {
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            this.itsalive$setTemperament(CreeperTemperament.HAPPY);
            // The flower is the registry id of the item that was fed, not a fixed flower.
            this.itsalive$setFlower(BuiltInRegistries.ITEM.getKey(heldItem.getItem()));
            this.itsalive$rememberPlayer(player.getUUID());
            this.itsalive$setVariantInitialized(true);
            creeper.setTarget(null);
            creeper.setSwellDir(-1);
            // Creative-mode players keep the food.
            if (!player.getAbilities().instabuild) {
                heldItem.shrink(1);
            }
            creeper.playSound(SoundEvents.GENERIC_EAT.value(), 1.0F, 1.0F);
            // Setting a return value on this cancellable injection skips the vanilla interaction
            // for this click.
            cir.setReturnValue(InteractionResult.SUCCESS_SERVER);
            return;
        }

        // Shears work only on a HAPPY creeper that has a flower. Any other case falls through to
        // the vanilla interaction.
        if (heldItem.is(Items.SHEARS)
                && this.itsalive$getTemperament() == CreeperTemperament.HAPPY
                && this.itsalive$getFlower().isPresent()) {
            if (creeper.level().isClientSide()) {
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            if (creeper.level() instanceof ServerLevel level) {
                // Drops the item returned by ItsAliveCreepers.flowerItem and costs the shears one
                // point of durability.
                creeper.spawnAtLocation(level, new ItemStack(ItsAliveCreepers.flowerItem(creeper)));
                heldItem.hurtAndBreak(1, player, hand);
                creeper.playSound(SoundEvents.SHEEP_SHEAR, 1.0F, 1.0F);
            }

            // The state reset happens even when the level is not a ServerLevel, in which case
            // nothing drops.
            this.itsalive$setTemperament(CreeperTemperament.DANGEROUS);
            this.itsalive$clearFlower();
            this.itsalive$rememberedPlayer = null;
            cir.setReturnValue(InteractionResult.SUCCESS_SERVER);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void itsalive$saveVariantData(ValueOutput output, CallbackInfo ci) {
        // Enums are saved by serialized name rather than ordinal. The flower and player keys are
        // written only when present.
        output.putInt(DATA_VERSION_KEY, CREEPER_DATA_VERSION);
        output.putString(APPEARANCE_KEY, this.itsalive$getAppearance().serializedName());
        output.putString(TEMPERAMENT_KEY, this.itsalive$getTemperament().serializedName());
        this.itsalive$getFlower().ifPresent(flower -> output.putString(FLOWER_KEY, flower.toString()));
        if (this.itsalive$rememberedPlayer != null) {
            output.putString(FOLLOW_PLAYER_KEY, this.itsalive$rememberedPlayer.toString());
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void itsalive$readVariantData(ValueInput input, CallbackInfo ci) {
        // With no version the fields are not read, so the creeper keeps its defaults and stays
        // uninitialized.
        if (input.getIntOr(DATA_VERSION_KEY, 0) <= 0) {
            this.itsalive$variantInitialized = false;
            return;
        }

        // Missing or unknown names fall back to CLASSIC and DANGEROUS.
        this.itsalive$setAppearance(CreeperAppearance.fromSerializedName(input.getStringOr(APPEARANCE_KEY, CreeperAppearance.CLASSIC.serializedName())).orElse(CreeperAppearance.CLASSIC));
        this.itsalive$setTemperament(CreeperTemperament.fromSerializedName(input.getStringOr(TEMPERAMENT_KEY, CreeperTemperament.DANGEROUS.serializedName())).orElse(CreeperTemperament.DANGEROUS));
        // A missing or unparsable flower id clears the flower rather than keeping the one in
        // memory.
        Identifier flower = input.getString(FLOWER_KEY).map(Identifier::tryParse).orElse(null);
        if (flower == null) {
            this.itsalive$clearFlower();
        } else {
            this.itsalive$setFlower(flower);
        }

        // Cleared first so that a save without the key, or with a malformed UUID, leaves no player
        // remembered.
        this.itsalive$rememberedPlayer = null;
        input.getString(FOLLOW_PLAYER_KEY).ifPresent(value -> {
            try {
                this.itsalive$rememberedPlayer = UUID.fromString(value);
            } catch (IllegalArgumentException ignored) {
                this.itsalive$rememberedPlayer = null;
            }
        });
        this.itsalive$variantInitialized = true;
    }

    @Override
    public CreeperAppearance itsalive$getAppearance() {
        // Converts the synced ordinal back to an enum through byNetworkId.
        return CreeperAppearance.byNetworkId(((Creeper) (Object) this).getEntityData().get(ITSALIVE_APPEARANCE));
    }

    @Override
    public void itsalive$setAppearance(CreeperAppearance appearance) {
        ((Creeper) (Object) this).getEntityData().set(ITSALIVE_APPEARANCE, appearance.ordinal());
    }

    @Override
    public CreeperTemperament itsalive$getTemperament() {
        return CreeperTemperament.byNetworkId(((Creeper) (Object) this).getEntityData().get(ITSALIVE_TEMPERAMENT));
    }

    @Override
    public void itsalive$setTemperament(CreeperTemperament temperament) {
        ((Creeper) (Object) this).getEntityData().set(ITSALIVE_TEMPERAMENT, temperament.ordinal());
    }

    @Override
    public Optional<Identifier> itsalive$getFlower() {
        String flower = ((Creeper) (Object) this).getEntityData().get(ITSALIVE_FLOWER);
        // A stored string that tryParse rejects also yields an empty Optional.
        return flower.isEmpty() ? Optional.empty() : Optional.ofNullable(Identifier.tryParse(flower));
    }

    @Override
    public void itsalive$setFlower(Identifier flower) {
        ((Creeper) (Object) this).getEntityData().set(ITSALIVE_FLOWER, flower.toString());
    }

    @Override
    public void itsalive$clearFlower() {
        ((Creeper) (Object) this).getEntityData().set(ITSALIVE_FLOWER, "");
    }

    @Override
    public Optional<UUID> itsalive$getRememberedPlayer() {
        // Empty until a player feeds the creeper or a versioned save supplies a valid UUID.
        return Optional.ofNullable(this.itsalive$rememberedPlayer);
    }

    @Override
    public void itsalive$rememberPlayer(UUID playerUuid) {
        this.itsalive$rememberedPlayer = playerUuid;
    }

    @Override
    public boolean itsalive$isVariantInitialized() {
        return this.itsalive$variantInitialized;
    }

    @Override
    public void itsalive$setVariantInitialized(boolean initialized) {
        this.itsalive$variantInitialized = initialized;
    }

    /**
     * Writes the vanilla charged flag through the shadowed accessor.
     */
    @Override
    public void itsalive$setPowered(boolean powered) {
        ((Creeper) (Object) this).getEntityData().set(DATA_IS_POWERED, powered);
    }
}
