// Stand-in for Minecraft 26.1.2's Item: a registered item kind with its default components and behaviour.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;
    private final Set<Item> repairItems;
    private final ItemStackTemplate craftingRemainder;

    /** The id of the attack damage modifier that a weapon or tool gives in the main hand. */
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");

    /** The item of each block, from the first BlockItem made for it. */
    public static final Map<Block, Item> BY_BLOCK = new java.util.HashMap<>();

    public Item(Properties properties) {
        this.craftingRemainder = properties.craftingRemainder;
        this.repairItems = Set.copyOf(properties.repairItems);
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.descriptionId = properties.descriptionId();
    }

    /** The components every new stack of this item starts with. */
    /** The stack size that the item's own components give (64 unless set). */
    public int getDefaultMaxStackSize() {
        return (Integer) components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public boolean isValidRepairItem(ItemStack repairItem) {
        return repairItems.contains(repairItem.getItem());
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** A player uses the item in hand (not on a block): a consumable that may be eaten starts being used. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (consumable != null && consumable.canConsume(player, stack)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** Each tick while the entity keeps using the item. */
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    /** The ticks an item started with startUsingItem stays in use: a consumable's time. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable == null ? 0 : (int) (consumable.consumeSeconds() * 20.0F);
    }

    /** The item was used for its whole time: a consumable is eaten. Answers what the hand holds after. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable == null ? stack : consumable.onConsume(level, entity, stack);
    }

    /** What stays in the crafting grid (or a furnace's fuel slot) after the item is used up; null for nothing. */
    public ItemStackTemplate getCraftingRemainder() {
        return craftingRemainder;
    }

    /** The entity let go of the item in use; true when something happened. */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingUseDuration) {
        return false;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    /** Enchantments are not modelled: no glint unless an item says so. */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    /** What the player looks at within reach, as the item's use sees it. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        Vec3 reach = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, reach, ClipContext.Block.OUTLINE, fluid, player));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip is built against; the stand-in has no extra context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        private final Set<Item> repairItems = new HashSet<>();
        private ItemStackTemplate craftingRemainder;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        /** How well an enchanting table enchants it. */
        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, value);
        }

        public Properties repairable(Item repairItem) {
            repairItems.add(repairItem);
            return this;
        }

        public Properties food(FoodProperties food, Consumable consumable) {
            component(DataComponents.FOOD, food);
            return component(DataComponents.CONSUMABLE, consumable);
        }

        /** Food eaten as default food (1.6 seconds). */
        public Properties food(FoodProperties food) {
            return food(food, net.minecraft.world.item.component.Consumables.DEFAULT_FOOD);
        }

        public Properties craftRemainder(Item remainder) {
            this.craftingRemainder = new ItemStackTemplate(remainder);
            return this;
        }

        /** A spawn egg of the type: its entity data names the type. */
        public Properties spawnEgg(net.minecraft.world.entity.EntityType<?> type) {
            return component(DataComponents.ENTITY_DATA,
                    net.minecraft.world.item.component.TypedEntityData.of(type, new net.minecraft.nbt.CompoundTag()));
        }

        /**
         * A tool of the material that mines the tag's blocks: the material's durability; the Tool component of two
         * rules, the blocks of the material's incorrect-for-drops tag don't drop, and the tag's blocks are mined at the
         * material's speed and drop (others at speed 1, one damage a block); and its attack damage in the main hand,
         * the given damage plus the material's bonus (the attack speed is not rebuilt).
         */
        public Properties tool(ToolMaterial material, TagKey<Block> mineableBlocks, float attackDamage, float attackSpeed) {
            durability(material.durability());
            component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(material.incorrectBlocksForDrops()),
                    Tool.Rule.minesAndDrops(mineableBlocks, material.speed())), 1.0F, 1));
            return attackDamage(material, attackDamage);
        }

        /**
         * A sword of the material: its durability, a Tool component that mines at speed 1 and takes two damage a block
         * (the sword's rules for cobwebs, bamboo and leaves are not rebuilt), and its attack damage as a tool's.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            durability(material.durability());
            component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2));
            return attackDamage(material, attackDamage);
        }

        /** A pickaxe of the material: a tool that mines the blocks of {@code minecraft:mineable/pickaxe}. */
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed);
        }

        /** A spear of the material: its durability (its lunge timings, thresholds and damage are not rebuilt). */
        public Properties spear(ToolMaterial material, float attackDuration, float damageMultiplier, float delay,
                float dismountTime, float dismountThreshold, float knockbackTime, float knockbackThreshold,
                float damageTime, float damageThreshold) {
            return durability(material.durability());
        }

        /** The attack damage modifier in the main hand: the given damage plus the material's bonus. */
        private Properties attackDamage(ToolMaterial material, float attackDamage) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(
                    Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlot.MAINHAND))));
        }

        /** An armour piece: worn in the type's slot with the material's look, durability by type. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(material.durability() * switch (type) {
                case HELMET -> 11;
                case CHESTPLATE -> 16;
                case LEGGINGS -> 15;
                case BOOTS -> 13;
                case BODY -> 16;
            });
            return component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), Optional.of(material.assetId())));
        }

        public Properties trimMaterial(ResourceKey<TrimMaterial> material) {
            return component(DataComponents.PROVIDES_TRIM_MATERIAL, material);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            return component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(song));
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        private String descriptionId() {
            String key = id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
            return (blockDescriptionPrefix ? "block." : "item.") + key;
        }
    }
}
