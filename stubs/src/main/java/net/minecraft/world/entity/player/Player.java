// Stand-in for Minecraft 26.1.2's Player: inventory, abilities, experience, food, menus and profile.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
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

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.name();
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The player's luck attribute (the Luck effect's bonus is not modelled). */
    public float getLuck() {
        return (float) getAttributeValue(Attributes.LUCK);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable) {
            foodData.addExhaustion(exhaustion);
        }
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Sneaking (setShiftKeyDown). */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Spectators may not act on blocks, and adventure players may not break or place them. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE || !level.mayInteract(this, pos);
    }

    /** The first non-air block along the look direction within range, or a miss at the range's end. */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        Vec3 look = getLookAngle();
        for (double step = 0.0D; step <= range; step += 0.05D) {
            Vec3 point = eye.add(look.scale(step));
            BlockPos pos = BlockPos.containing(point);
            if (!level().getBlockState(pos).isAir()) {
                return new BlockHitResult(point, hitFace(point, pos), pos, false);
            }
        }
        Vec3 end = eye.add(look.scale(range));
        return BlockHitResult.miss(end, getDirection().getOpposite(), BlockPos.containing(end));
    }

    private static Direction hitFace(Vec3 point, BlockPos pos) {
        double dx = point.x - (pos.getX() + 0.5D);
        double dy = point.y - (pos.getY() + 0.5D);
        double dz = point.z - (pos.getZ() + 0.5D);
        if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz)) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // The main hand and offhand live in the inventory (selected slot, slot 40).

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    // Experience

    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
        while (experienceProgress < 0.0F && experienceLevel > 0) {
            experienceProgress = experienceProgress * getXpNeededForNextLevel();
            giveExperienceLevels(-1);
            experienceProgress = 1.0F + experienceProgress / getXpNeededForNextLevel();
        }
        experienceProgress = Math.max(0.0F, experienceProgress);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // Reach and building

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** The entity reach: the attribute's default, 3 (no mod changes it). */
    public double entityInteractionRange() {
        return 3.0D;
    }

    /** A player's attributes: the living ones, attack damage 1 and movement speed 0.1, the game's base values. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    /**
     * The melee hit: an attackable target that doesn't skip it takes the player's attack damage as a player attack:
     * the attribute (1) with the main hand item's attack damage modifiers on it, as the game puts them on while it is
     * held (the attack cooldown, critical hits and enchantments are not rebuilt).
     */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (target.isAttackable() && !target.skipAttackInteraction(this) && level() instanceof net.minecraft.server.level.ServerLevel level) {
            AttributeInstance attackDamage = getAttribute(Attributes.ATTACK_DAMAGE);
            List<AttributeModifier> held = getMainHandItem().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                    .modifiers().stream().filter(entry -> entry.attribute() == Attributes.ATTACK_DAMAGE && entry.slot() == EquipmentSlot.MAINHAND)
                    .map(ItemAttributeModifiers.Entry::modifier).toList();
            held.forEach(attackDamage::addOrUpdateTransientModifier);
            float damage = (float) attackDamage.getValue();
            held.forEach(modifier -> attackDamage.removeModifier(modifier.id()));
            target.hurtServer(level, damageSources().playerAttack(this), damage);
        }
    }

    // Mining

    /** How fast the player mines the block: the main hand item's speed for it, times its block break speed (effects and enchantments are not rebuilt). */
    public float getDestroySpeed(BlockState state) {
        return getMainHandItem().getDestroySpeed(state) * (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
    }

    /** A block that doesn't require the correct tool drops for any; one that does, only for a main hand item whose rules say so. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public boolean isWithinBlockInteractionRange(BlockPos pos, double extra) {
        double range = blockInteractionRange() + extra;
        return getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) < range * range;
    }

    /** False in adventure and spectator mode. */
    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return abilities.mayBuild;
    }

    // Items

    /** Throws a stack out in front of the player into its level; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3D));
        level().addFreshEntity(item);
        return item;
    }

    /** The arm the player uses first (a client option; right unless set). */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * One tick of the player: its living entity's tick, the item cooldowns, then its time statistics: play and world time,
     * time since death while alive, crouch time while it sneaks on foot, and time since rest (the stand-in's player never sleeps).
     */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        awardStat(Stats.PLAY_TIME);
        awardStat(Stats.TOTAL_WORLD_TIME);
        if (isAlive()) {
            awardStat(Stats.TIME_SINCE_DEATH);
        }
        if (isShiftKeyDown() && !isPassenger()) {
            awardStat(Stats.CROUCH_TIME);
        }
        awardStat(Stats.TIME_SINCE_REST);
    }

    /** A chat line for this player. */
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Creative players build without using up their items. */
    public boolean hasInfiniteMaterials() {
        return getAbilities().instabuild;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** A line on the action bar. */
    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    /** Chat, or (overlay) the action bar; a server player keeps them for its connection. */
    /** Opens a menu; only a server player has one to open. */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Puts the stack in the inventory; false when some of it did not fit (it stays in the stack). */
    public boolean addItem(ItemStack stack) {
        return getInventory().add(stack);
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** The player's ender chest: 27 slots of its own. */
    public SimpleContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public boolean isCrouching() {
        return isShiftKeyDown();
    }

    /** The player picked up count of the entity (the pickup animation is not shown). */
    public void take(Entity entity, int count) {
    }

    /** Counts the statistic once. */
    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    /** Statistics are counted for server players only. */
    public void awardStat(Stat<?> stat, int amount) {
    }

    /** Counts the custom statistic once. */
    public void awardStat(Identifier stat) {
        awardStat(Stats.CUSTOM.get(stat));
    }

    /** A player counts the entities that it kills (killed, by type). */
    @Override
    public void awardKillScore(Entity victim, DamageSource source) {
        awardStat(Stats.ENTITY_KILLED.get(victim.getType()));
    }

    /** The player uses an entity (right click on it): UseEntityCallback first, as Fabric's hook does, then the entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        InteractionResult callback = net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker()
                .interact(this, level(), hand, entity, null);
        if (callback != InteractionResult.PASS) {
            return callback;
        }
        return entity.interact(this, hand);
    }
}
