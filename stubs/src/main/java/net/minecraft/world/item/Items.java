// Stand-in for Minecraft 26.1.2's Items: the vanilla items that the mods and the stand-in's data name, each one registered entry.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers a small set of vanilla items under the minecraft namespace, many as plain Item objects
 * with fewer components than Minecraft gives them.
 */
public final class Items {
    public static final Item AIR = registerBlock("air", Blocks.AIR);
    /**
     * A plain block item here, whereas Minecraft's torch item can also place the wall torch.
     */
    public static final Item TORCH = registerBlock("torch", Blocks.TORCH);
    public static final Item OAK_PLANKS = registerBlock("oak_planks", Blocks.OAK_PLANKS);
    public static final Item DIRT = registerBlock("dirt", Blocks.DIRT);
    public static final Item COBBLESTONE = registerBlock("cobblestone", Blocks.COBBLESTONE);
    public static final Item STONE = registerBlock("stone", Blocks.STONE);
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item FILLED_MAP = register("filled_map", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item OAK_LOG = registerBlock("oak_log", Blocks.OAK_LOG);
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    /**
     * Firework rockets, like filled maps, fire charges, eggs and ender pearls, are plain Item
     * objects here, with none of the use behaviour that Minecraft's own item classes give them.
     */
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item.Properties().durability(64));
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item ARMADILLO_SCUTE = register("armadillo_scute", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item WOLF_ARMOR = register("wolf_armor", new Item.Properties().durability(64).repairable(ARMADILLO_SCUTE)
            .component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new net.minecraft.world.item.equipment.Equippable(
                    net.minecraft.world.entity.EquipmentSlot.BODY, java.util.Optional.of(ResourceKey.create(
                            net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace("armadillo_scute"))))));
    public static final Item WHITE_HARNESS = register("white_harness", new Item.Properties().stacksTo(1));
    public static final Item BREAD = register("bread", new Item.Properties().food(new FoodProperties(5, 6.0F, false),
            new Consumable(1.6F, List.of())));
    public static final Item CLOCK = register("clock", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties().food(new FoodProperties(8, 12.8F, false),
            new Consumable(1.6F, List.of())));
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties());
    /**
     * Only durability is set here. Minecraft's elytra is also equippable in the chest slot and can
     * glide.
     */
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item DIAMOND_AXE = register("diamond_axe", properties -> new AxeItem(ToolMaterial.DIAMOND, 5.0F, -3.0F, properties));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", properties -> new ShovelItem(ToolMaterial.DIAMOND, 1.5F, -3.0F, properties));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item SPIDER_EYE = register("spider_eye", new Item.Properties());
    public static final Item POISONOUS_POTATO = register("poisonous_potato", new Item.Properties());
    public static final Item CHICKEN_SPAWN_EGG = registerSpawnEgg("chicken_spawn_egg", EntityType.CHICKEN);
    public static final Item BARRIER = registerBlock("barrier", Blocks.BARRIER);
    public static final Item BONE_MEAL = Registry.register(BuiltInRegistries.ITEM, key("bone_meal"),
            new BoneMealItem(new Item.Properties().setId(key("bone_meal"))));
    public static final Item BOWL = register("bowl", new Item.Properties());
    public static final Item DANDELION = registerBlock("dandelion", Blocks.DANDELION);
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    public static final Item COPPER_NUGGET = register("copper_nugget", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item ARROW = Registry.register(BuiltInRegistries.ITEM, key("arrow"), new ArrowItem(new Item.Properties().setId(key("arrow"))));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item.Properties());
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());
    public static final Item LECTERN = registerBlock("lectern", Blocks.LECTERN);
    public static final Item COMPOSTER = registerBlock("composter", Blocks.COMPOSTER);
    public static final Item CAMPFIRE = registerBlock("campfire", Blocks.CAMPFIRE);
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item SUGAR = register("sugar", new Item.Properties());
    /**
     * Potatoes, carrots, apples, raw meats and the other foods here, except bread and cooked beef,
     * carry no food component. Seeds, potatoes, carrots, cocoa beans and redstone place no block,
     * unlike Minecraft.
     */
    public static final Item POTATO = register("potato", new Item.Properties());
    public static final Item CARROT = register("carrot", new Item.Properties());
    /**
     * A plain item here, while Minecraft's pumpkin is the item of the pumpkin block.
     */
    public static final Item PUMPKIN = register("pumpkin", new Item.Properties());
    public static final Item APPLE = register("apple", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item CHICKEN = register("chicken", new Item.Properties());
    public static final Item MUTTON = register("mutton", new Item.Properties());
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item BROWN_MUSHROOM = registerBlock("brown_mushroom", Blocks.BROWN_MUSHROOM);
    public static final Item COCOA_BEANS = register("cocoa_beans", new Item.Properties());
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item.Properties().stacksTo(16).craftRemainder(GLASS_BOTTLE));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1));
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item SPYGLASS = Registry.register(BuiltInRegistries.ITEM, key("spyglass"),
            new SpyglassItem(new Item.Properties().stacksTo(1).setId(key("spyglass"))));

    private Items() {
    }

    private static ResourceKey<Item> key(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }

    private static Item registerSpawnEgg(String name, EntityType<?> type) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(type, new Item.Properties().setId(key)));
    }

    private static Item registerBlock(String name, Block block) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key,
                new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(key)));
    }
}
