// Stand-in for Minecraft 26.1.2's LivingEntity: health, attributes, effects, absorption, equipment, breath under
// water, knockback and the plain travel (gravity, friction) that moves a mob by its velocity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity implements ContainerUser {
    /** The friction of the block that an entity stands on (the stand-in has no slippery blocks). */
    private static final double BLOCK_FRICTION = 0.6D;
    /** How much an input speeds the entity up in the air. */
    private static final float AIR_ACCELERATION = 0.02F;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float yBodyRot;
    public float yBodyRotO;
    public int deathTime;
    /** The entity's strafe and forward input (a player's movement keys). */
    public float xxa;
    public float zza;
    private float speed;

    /** The attributes of the type's default supplier (the living defaults when the type has none). */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : Attributes.LIVING) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier != null) {
            supplier.baseValues().forEach((attribute, base) -> attributes
                    .computeIfAbsent(attribute, AttributeInstance::new).setBaseValue(base));
        }
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        AttributeSupplier.Builder builder = AttributeSupplier.builder();
        Attributes.LIVING.forEach(builder::add);
        return builder.add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.STEP_HEIGHT);
    }

    @Override
    public LivingEntity getLivingEntity() {
        return this;
    }

    /**
     * Breathes (under water the air runs out, see tickBreath), counts the effects down and removes those that ran out,
     * goes on using the item in use, then the entity's own step (aiStep); a dead one counts its death time (tickDeath).
     */
    @Override
    public void tick() {
        super.tick();
        if (isAlive()) {
            tickBreath();
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        updatingUsingItem();
        if (isDeadOrDying()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    /**
     * Counts the death time up; at 20 a dead entity is removed from its server level (off its vehicle, its passengers
     * set down). A dead player stays: the host respawns it.
     */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && level() instanceof ServerLevel && !isRemoved()
                && !(this instanceof net.minecraft.world.entity.player.Player)) {
            remove(RemovalReason.KILLED);
        }
    }

    /**
     * With its eyes in water and no water breathing (nor a player's invulnerability), the air goes down
     * (decreaseAirSupply); at -20 it is back to 0 and the entity takes 2 drowning damage on a server. Out of water it
     * comes back (increaseAirSupply) up to getMaxAirSupply().
     */
    private void tickBreath() {
        boolean invulnerable = this instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().invulnerable;
        if (isEyeInFluid(FluidTags.WATER) && !hasEffect(MobEffects.WATER_BREATHING) && !invulnerable) {
            setAirSupply(decreaseAirSupply(getAirSupply()));
            if (getAirSupply() == -20) {
                setAirSupply(0);
                if (level() instanceof ServerLevel serverLevel) {
                    hurtServer(serverLevel, damageSources().drown(), 2.0F);
                }
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(increaseAirSupply(getAirSupply()));
        }
    }

    /** One tick of air under water: one less. */
    protected int decreaseAirSupply(int airSupply) {
        return airSupply - 1;
    }

    /** One tick of breathing: four more, up to the maximum. */
    protected int increaseAirSupply(int airSupply) {
        return Math.min(airSupply + 4, getMaxAirSupply());
    }

    /** The item in use ran its whole time: it finishes (food is eaten) and its result goes to the hand. */
    protected void completeUsingItem() {
        ItemStack stack = useItem;
        stopUsingItem();
        ItemStack result = stack.finishUsingItem(level(), this);
        if (result != stack) {
            setItemSlot(usedItemHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, result);
        }
    }

    /**
     * The living step of each tick: on a server, the server side of it, then the move: ridden by a player, by its
     * rider's input; else on a server its travel by its own strafe and forward input, unless it cannot move now
     * (isImmobile), a vehicle carries it, or it is a player (whose own client moves it).
     */
    public void aiStep() {
        if (level() instanceof ServerLevel serverLevel) {
            serverAiStep(serverLevel);
        }
        if (isAlive() && getControllingPassenger() instanceof net.minecraft.world.entity.player.Player rider) {
            travelRidden(rider);
        } else if (level() instanceof ServerLevel && isAlive() && !isImmobile() && !isPassenger()
                && !(this instanceof net.minecraft.world.entity.player.Player)) {
            travel(new Vec3(xxa, 0.0D, zza));
        }
    }

    protected void serverAiStep(ServerLevel level) {
    }

    /** Dead or dying entities do not move by themselves. */
    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    /**
     * One tick of the game's plain travel on land and in the air: the input (strafe, up, forward) speeds the entity up
     * along its facing, by its speed on the ground (getSpeed) or a little (0.02) in the air; it moves by its velocity
     * as far as blocks let it (move sets onGround); then gravity pulls it (getGravity, none without gravity) and
     * friction slows it: 0.6 * 0.91 across on the ground, 0.91 across in the air, 0.98 up and down.
     */
    protected void travel(Vec3 input) {
        boolean grounded = onGround();
        Vec3 push = input.lengthSqr() > 1.0D ? input.normalize() : input;
        push = push.scale(grounded ? getSpeed() : AIR_ACCELERATION);
        setDeltaMovement(getDeltaMovement().add(inputAlongFacing(push)));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 velocity = getDeltaMovement();
        double across = grounded ? BLOCK_FRICTION * 0.91D : 0.91D;
        setDeltaMovement(velocity.x * across, (velocity.y - getGravity()) * 0.98D, velocity.z * across);
    }

    /** Living entities fall: gravity takes 0.08 a tick from their vertical velocity. */
    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    /** The walking speed that travel speeds the entity up by on the ground (a mob's move control sets it). */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * A hit's knockback: strength, less the knockback resistance, pushes the entity away from the direction x z (where
     * the blow came from); its horizontal velocity is halved first, and on the ground it is also lifted (at most 0.4).
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D || x * x + z * z < 1.0E-5D) {
            return;
        }
        Vec3 velocity = getDeltaMovement();
        Vec3 away = new Vec3(x, 0.0D, z).normalize().scale(strength);
        setDeltaMovement(velocity.x / 2.0D - away.x, onGround() ? Math.min(0.4D, velocity.y / 2.0D + strength) : velocity.y,
                velocity.z / 2.0D - away.z);
    }

    /** Moved by its rider: the ridden input, turned to the entity's facing, at its ridden speed. */
    private void travelRidden(net.minecraft.world.entity.player.Player rider) {
        move(MoverType.SELF, inputAlongFacing(getRiddenInput(rider, new Vec3(xxa, 0.0D, zza)).scale(getRiddenSpeed(rider))));
    }

    protected Vec3 getRiddenInput(net.minecraft.world.entity.player.Player player, Vec3 travelVector) {
        return travelVector;
    }

    protected float getRiddenSpeed(net.minecraft.world.entity.player.Player player) {
        return 0.0F;
    }

    public boolean canAttack(LivingEntity target) {
        return target.isAlive() && target.isAttackable();
    }

    /** No block with collision between the two entities' eyes (whole-block shapes). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return 1.0F;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    // Using an item over several ticks (a bow, a rod, a drill): started, ticked, then released or stopped

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedItemHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    /** One tick of use: the item's onUseTick while the same stack stays in the hand; another stack or the end of its time ends the use. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    /** Lets go of the item in use, which learns how many ticks of use were left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack stack = useItem;
            useItem = ItemStack.EMPTY;
            stack.releaseUsing(level(), this, useItemRemaining);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public float getScale() {
        return 1.0F;
    }

    /** Swings are not animated in the stand-in. */
    public float getAttackAnim(float partialTick) {
        return 0.0F;
    }

    // Attributes

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }

    /** The armor points shown on the HUD (worn armor is not modelled: the attribute's value). */
    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    // Health

    public float getHealth() {
        return health;
    }

    /** The arm swing is an animation only: accepted, nothing changes. */
    public void swing(net.minecraft.world.InteractionHand hand, boolean updateSelf) {
    }

    public void swing(net.minecraft.world.InteractionHand hand) {
        swing(hand, false);
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.clamp(amount, 0.0F, getMaxAbsorption());
    }

    public float getMaxAbsorption() {
        return (float) getAttributeValue(Attributes.MAX_ABSORPTION);
    }

    /** Sets the absorption as it is (the client takes the server's value this way). */
    protected void internalSetAbsorptionAmount(float amount) {
        this.absorptionAmount = amount;
    }

    /**
     * Damage: absorption takes it first, then health, and the entity is marked hurt (a player's velocity goes to its
     * client); a blow from an entity knocks the entity back by 0.4; death at zero health, else
     * ServerLivingEntityEvents.AFTER_DAMAGE.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        actuallyHurt(level, source, amount);
        hurtMarked = true;
        Entity from = source.getDirectEntity();
        if (from != null) {
            knockback(0.4D, from.getX() - getX(), from.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        } else {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float damage) {
        float absorbed = Math.min(getAbsorptionAmount(), damage);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        setHealth(getHealth() - (damage - absorbed));
    }

    /** Alive again as a respawned player is: full health and air, no effects, fire, fall or death time. */
    public void resetForRespawn() {
        dead = false;
        setAirSupply(getMaxAirSupply());
        deathTime = 0;
        activeEffects.clear();
        setRemainingFireTicks(0);
        resetFallDistance();
        setHealth(getMaxHealth());
    }

    /** Dies once: on a server, the entity that killed it (its kill credit) counts the kill, then its drops fall and AFTER_DEATH fires. */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            LivingEntity killer = getKillCredit();
            if (killer != null) {
                killer.awardKillScore(this, source);
            }
            dropAllDeathLoot(serverLevel, source);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    /** Drops what the entity's loot table gives, rolled once, where the entity stands (worn equipment is not dropped). */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        getType().getDefaultLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key)
                .getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(getRandom(), null))
                .forEach(stack -> spawnAtLocation(level, stack)));
    }

    public LivingEntity getKillCredit() {
        return lastHurtByMob;
    }

    /** This entity killed the victim (its kill credit); a player counts it. */
    public void awardKillScore(Entity victim, DamageSource source) {
    }

    // Effects

    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        return addEffect(effect);
    }

    /** The size in a pose before the entity's scale: its type's size. */
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose).scale(getScale());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    /** The head's own turn is not modelled: the entity turns as a whole. */
    public void setYHeadRot(float yHeadRot) {
        setYRot(yHeadRot);
    }

    /** Ageing is not modelled: every entity is grown. */
    public boolean isBaby() {
        return false;
    }

}
