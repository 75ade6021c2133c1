/*
 * Registers the mod's food-processing content with the game's built-in registries in one pass and
 * exposes the results through public static fields. initialize registers blocks first, then the
 * block entity types those blocks reach through suppliers, then menus, block items, plain and food
 * items, the tiered meal catalog, and finally recipe types and serializers. Catalog meals take
 * their hunger values and on-eat status effects from a MealQuality tier chosen by a difficulty
 * number. They are collected into a private list that creativeItems appends after its fixed
 * entries. Every public field stays null until initialize has run, so readers such as
 * creativeItems depend on it being called first.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.CookingCauldronBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.FermentationBarrelBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.FryingPanBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.KitchenOvenBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.CookingCauldronBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FermentationBarrelBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FryingPanBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.KitchenOvenBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.item.CulinaryRecipeBookItem;
import fr.zalvilio.sanctuary26.itsalive.culinary.item.RecipePageItem;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;
import fr.zalvilio.sanctuary26.itsalive.machine.FoodPressBlock;
import fr.zalvilio.sanctuary26.itsalive.machine.FoodPressBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.machine.RedstoneMillBlock;
import fr.zalvilio.sanctuary26.itsalive.machine.RedstoneMillBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.menu.KitchenOvenMenu;
import fr.zalvilio.sanctuary26.itsalive.menu.RedstoneMillMenu;
import fr.zalvilio.sanctuary26.itsalive.recipe.FoodPressingRecipe;
import fr.zalvilio.sanctuary26.itsalive.recipe.RedstoneMillingRecipe;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ColorRGBA;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ItsAliveFoodProcessing {
    /**
     * Each public field is assigned once inside initialize and is null before then; other code
     * reads these references directly.
     */
    public static Block TOMATO_BLOCK;
    public static Block GRAPE_BLOCK;
    public static Block OLIVE_BLOCK;
    public static FoodPressBlock FOOD_PRESS;
    public static RedstoneMillBlock REDSTONE_MILL;
    public static FryingPanBlock FRYING_PAN;
    public static CookingCauldronBlock COOKING_CAULDRON;
    public static KitchenOvenBlock KITCHEN_OVEN;
    public static FermentationBarrelBlock FERMENTATION_BARREL;
    /**
     * Block entity types are assigned after the blocks that use them, so the blocks reach these
     * fields only through suppliers; reading them while the blocks are being built would give
     * null.
     */
    public static BlockEntityType<FoodPressBlockEntity> FOOD_PRESS_BLOCK_ENTITY;
    public static BlockEntityType<RedstoneMillBlockEntity> REDSTONE_MILL_BLOCK_ENTITY;
    public static BlockEntityType<FryingPanBlockEntity> FRYING_PAN_BLOCK_ENTITY;
    public static BlockEntityType<CookingCauldronBlockEntity> COOKING_CAULDRON_BLOCK_ENTITY;
    public static BlockEntityType<KitchenOvenBlockEntity> KITCHEN_OVEN_BLOCK_ENTITY;
    public static BlockEntityType<FermentationBarrelBlockEntity> FERMENTATION_BARREL_BLOCK_ENTITY;
    public static MenuType<KitchenOvenMenu> KITCHEN_OVEN_MENU;
    public static MenuType<RedstoneMillMenu> REDSTONE_MILL_MENU;
    public static Item TOMATO_BLOCK_ITEM;
    public static Item GRAPE_BLOCK_ITEM;
    public static Item OLIVE_BLOCK_ITEM;
    public static Item FOOD_PRESS_ITEM;
    public static Item REDSTONE_MILL_ITEM;
    public static Item FRYING_PAN_ITEM;
    public static Item COOKING_CAULDRON_ITEM;
    public static Item KITCHEN_OVEN_ITEM;
    public static Item FERMENTATION_BARREL_ITEM;
    /**
     * Intermediate products use fixed hunger and saturation or no food component at all, unlike
     * catalog meals, whose values come from MealQuality.
     */
    public static Item TOMATO_PULP;
    public static Item GRAPE_MUST;
    public static Item OLIVE_PASTE;
    public static Item OLIVE_OIL;
    public static Item WHEAT_FLOUR;
    public static Item RICE_FLOUR;
    public static Item CHICKPEA_FLOUR;
    public static Item RAW_DOUGH;
    public static Item YEAST;
    public static Item SALT;
    public static Item BUTTER;
    public static Item CREAM;
    public static Item CHEESE;
    public static Item VINEGAR;
    public static Item BROTH;
    public static Item TOMATO_SAUCE;
    public static Item SOY_SAUCE;
    public static Item SOY_MILK;
    public static Item TOFU;
    public static Item COOKED_RICE;
    public static Item NORI;
    public static Item FAILED_DISH;
    public static Item CULINARY_RECIPE_BOOK;
    public static Item RECIPE_PAGE;
    /**
     * Holds catalog ingredients and meals in registration order; only registerCulinaryCatalogItems
     * fills it, and creativeItems copies it.
     */
    private static final List<Item> CULINARY_CATALOG_ITEMS = new ArrayList<>();
    /**
     * Guards initialize against a second run; it is read and written only inside the synchronized
     * method.
     */
    private static boolean initialized;

    /**
     * Private constructor: the class only carries static state and registration helpers.
     */
    private ItsAliveFoodProcessing() {
    }

    /**
     * Synchronized together with the flag so that two concurrent callers cannot both run the
     * registrations; any later call returns at once.
     */
    public static synchronized void initialize() {
        if (initialized) return;
        // The flag is set before any registration, so if a step below throws, a later call still
        // returns early instead of retrying.
        initialized = true;

        // Falling blocks that copy the hay block's behaviour; the packed integer goes to ColorRGBA
        // unchanged.
        TOMATO_BLOCK = registerBlock("tomato_block", new ColoredFallingBlock(new ColorRGBA(-648792065), properties("tomato_block", Blocks.HAY_BLOCK)));
        GRAPE_BLOCK = registerBlock("grape_block", new ColoredFallingBlock(new ColorRGBA(-2074892545), properties("grape_block", Blocks.HAY_BLOCK)));
        OLIVE_BLOCK = registerBlock("olive_block", new ColoredFallingBlock(new ColorRGBA(2022263295), properties("olive_block", Blocks.HAY_BLOCK)));
        // Each machine block gets a supplier for its block entity type, because that type is
        // registered further down and the field is still null here; the supplier reads the field
        // only when it is called later.
        FOOD_PRESS = registerBlock("food_press", new FoodPressBlock(
                () -> FOOD_PRESS_BLOCK_ENTITY,
                properties("food_press", Blocks.IRON_BLOCK).noOcclusion()
        ));
        REDSTONE_MILL = registerBlock("redstone_mill", new RedstoneMillBlock(
                () -> REDSTONE_MILL_BLOCK_ENTITY,
                properties("redstone_mill", Blocks.DEEPSLATE_BRICKS)
        ));
        // noOcclusion keeps these shapes from hiding the faces of neighbouring blocks; the oven,
        // mill and barrel keep their template's occlusion.
        FRYING_PAN = registerBlock("frying_pan", new FryingPanBlock(
                () -> FRYING_PAN_BLOCK_ENTITY,
                properties("frying_pan", Blocks.IRON_BLOCK).noOcclusion()
        ));
        COOKING_CAULDRON = registerBlock("cooking_cauldron", new fr.zalvilio.sanctuary26.itsalive.culinary.block.CookingCauldronBlock(
                () -> COOKING_CAULDRON_BLOCK_ENTITY,
                properties("cooking_cauldron", Blocks.CAULDRON).noOcclusion()
        ));
        KITCHEN_OVEN = registerBlock("kitchen_oven", new KitchenOvenBlock(
                () -> KITCHEN_OVEN_BLOCK_ENTITY,
                properties("kitchen_oven", Blocks.FURNACE)
        ));
        FERMENTATION_BARREL = registerBlock("fermentation_barrel", new FermentationBarrelBlock(
                () -> FERMENTATION_BARREL_BLOCK_ENTITY,
                properties("fermentation_barrel", Blocks.BARREL)
        ));

        // The lambda reads FOOD_PRESS_BLOCK_ENTITY when a block entity is created, not now. It
        // therefore gets the assigned type, even though the field is only assigned by this same
        // line.
        FOOD_PRESS_BLOCK_ENTITY = registerBlockEntity("food_press", (pos, state) -> new FoodPressBlockEntity(FOOD_PRESS_BLOCK_ENTITY, pos, state), FOOD_PRESS);
        REDSTONE_MILL_BLOCK_ENTITY = registerBlockEntity("redstone_mill", (pos, state) -> new RedstoneMillBlockEntity(REDSTONE_MILL_BLOCK_ENTITY, pos, state), REDSTONE_MILL);
        // Constructor references must fit the Fabric factory's (pos, state) shape; the block
        // passed last becomes the valid block for this type.
        FRYING_PAN_BLOCK_ENTITY = registerBlockEntity("frying_pan", FryingPanBlockEntity::new, FRYING_PAN);
        COOKING_CAULDRON_BLOCK_ENTITY = registerBlockEntity("cooking_cauldron", fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.CookingCauldronBlockEntity::new, COOKING_CAULDRON);
        KITCHEN_OVEN_BLOCK_ENTITY = registerBlockEntity("kitchen_oven", KitchenOvenBlockEntity::new, KITCHEN_OVEN);
        FERMENTATION_BARREL_BLOCK_ENTITY = registerBlockEntity("fermentation_barrel", FermentationBarrelBlockEntity::new, FERMENTATION_BARREL);
        // The menus reuse the ids of the oven and mill blocks, but they live in the MENU registry,
        // so the ids do not clash.
        KITCHEN_OVEN_MENU = Registry.register(BuiltInRegistries.MENU, ItsAliveMod.id("kitchen_oven"), new MenuType<>(KitchenOvenMenu::new, FeatureFlags.VANILLA_SET));
        REDSTONE_MILL_MENU = Registry.register(BuiltInRegistries.MENU, ItsAliveMod.id("redstone_mill"), new MenuType<>(RedstoneMillMenu::new, FeatureFlags.VANILLA_SET));

        // Block items come after their blocks because BlockItem wraps the block instance that is
        // already registered; each uses its block's path, so item and block share an id.
        TOMATO_BLOCK_ITEM = registerBlockItem("tomato_block", TOMATO_BLOCK);
        GRAPE_BLOCK_ITEM = registerBlockItem("grape_block", GRAPE_BLOCK);
        OLIVE_BLOCK_ITEM = registerBlockItem("olive_block", OLIVE_BLOCK);
        FOOD_PRESS_ITEM = registerBlockItem("food_press", FOOD_PRESS);
        REDSTONE_MILL_ITEM = registerBlockItem("redstone_mill", REDSTONE_MILL);
        FRYING_PAN_ITEM = registerBlockItem("frying_pan", FRYING_PAN);
        KITCHEN_OVEN_ITEM = registerBlockItem("kitchen_oven", KITCHEN_OVEN);
        FERMENTATION_BARREL_ITEM = registerBlockItem("fermentation_barrel", FERMENTATION_BARREL);
        COOKING_CAULDRON_ITEM = registerBlockItem("cooking_cauldron", COOKING_CAULDRON);

        // Example: tomato_pulp gets 2 hunger points and saturation modifier 0.3 directly, with the
        // default eating behaviour and no effects.
        TOMATO_PULP = food("tomato_pulp", 2, 0.3F);
        GRAPE_MUST = food("grape_must", 2, 0.3F);
        OLIVE_PASTE = food("olive_paste", 2, 0.4F);
        // Entries made with item have no food component and cannot be eaten.
        OLIVE_OIL = item("olive_oil");
        WHEAT_FLOUR = item("wheat_flour");
        RICE_FLOUR = item("rice_flour");
        CHICKPEA_FLOUR = item("chickpea_flour");
        RAW_DOUGH = item("raw_dough");
        YEAST = item("yeast");
        SALT = item("salt");
        BUTTER = food("butter", 2, 0.6F);
        CREAM = food("cream", 2, 0.5F);
        CHEESE = food("cheese", 4, 0.8F);
        VINEGAR = item("vinegar");
        BROTH = food("broth", 5, 0.6F);
        TOMATO_SAUCE = food("tomato_sauce", 3, 0.4F);
        SOY_SAUCE = item("soy_sauce");
        SOY_MILK = food("soy_milk", 4, 0.5F);
        TOFU = food("tofu", 5, 0.6F);
        COOKED_RICE = food("cooked_rice", 5, 0.6F);
        NORI = food("nori", 2, 0.2F);
        // This is the lowest food in this group: one hunger point and a zero saturation modifier.
        FAILED_DISH = food("failed_dish", 1, 0.0F);
        // The recipe book stacks to one; both items go through registerItem so that their
        // properties carry the registration key.
        CULINARY_RECIPE_BOOK = registerItem("culinary_recipe_book", key -> new CulinaryRecipeBookItem(new Item.Properties().stacksTo(1).setId(key)));
        RECIPE_PAGE = registerItem("recipe_page", key -> new RecipePageItem(new Item.Properties().setId(key)));

        // Runs after the plain items and before the recipes, and fills CULINARY_CATALOG_ITEMS in
        // call order.
        registerCulinaryCatalogItems();

        // Each recipe type and its serializer share an id but go into different registries.
        registerRecipe("food_pressing", FoodPressingRecipe.TYPE, BuiltInRegistries.RECIPE_TYPE);
        registerRecipe("food_pressing", FoodPressingRecipe.SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER);
        registerRecipe("redstone_milling", RedstoneMillingRecipe.TYPE, BuiltInRegistries.RECIPE_TYPE);
        registerRecipe("redstone_milling", RedstoneMillingRecipe.SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER);
        // The culinary recipe types are set up last, once every item registered here exists.
        CulinaryRecipeTypes.initialize();

        ItsAliveMod.LOGGER.info("[{}] Food processing chain registered.", "It's Alive !");
    }

    /**
     * Builds the creative listing, with the fixed entries first and then the catalog items in
     * registration order.
     */
    public static List<Item> creativeItems() {
        // List.of throws NullPointerException on a null element, so calling this before initialize
        // fails rather than returning a list with gaps.
        List<Item> items = new ArrayList<>(List.of(
                TOMATO_BLOCK_ITEM,
                GRAPE_BLOCK_ITEM,
                OLIVE_BLOCK_ITEM,
                FOOD_PRESS_ITEM,
                REDSTONE_MILL_ITEM,
                FRYING_PAN_ITEM,
                COOKING_CAULDRON_ITEM,
                KITCHEN_OVEN_ITEM,
                FERMENTATION_BARREL_ITEM,
                TOMATO_PULP,
                GRAPE_MUST,
                OLIVE_PASTE,
                OLIVE_OIL,
                WHEAT_FLOUR,
                RICE_FLOUR,
                CHICKPEA_FLOUR,
                RAW_DOUGH,
                YEAST,
                SALT,
                BUTTER,
                CREAM,
                CHEESE,
                VINEGAR,
                BROTH,
                TOMATO_SAUCE,
                SOY_SAUCE,
                SOY_MILK,
                TOFU,
                COOKED_RICE,
                NORI,
                FAILED_DISH,
                CULINARY_RECIPE_BOOK,
                RECIPE_PAGE
        ));
        items.addAll(CULINARY_CATALOG_ITEMS);
        // The returned copy is unmodifiable, so callers cannot change the catalog list through it.
        return List.copyOf(items);
    }

    /**
     * The integer after each meal is a difficulty that picks a MealQuality tier, and the tier
     * supplies the final hunger and saturation. Example: bean_chili with 9 becomes GOURMET, with
     * 14 hunger, 1.1 saturation, Regeneration for 8 s and Speed for 15 s.
     */
    private static void registerCulinaryCatalogItems() {
        catalogItem("cornmeal");
        catalogItem("ground_coffee");
        catalogItem("cocoa_powder");
        catalogItem("vanilla_powder");
        // wine has difficulty 2, so it is TASTING: 6 hunger, 0.65 saturation and no effects.
        catalogFood("wine", 2, 0.2F);
        catalogFood("beer", 3, 0.3F);
        catalogFood("kimchi", 5, 0.7F);
        catalogFood("pickles", 3, 0.4F);
        catalogFood("yogurt", 5, 0.7F);
        catalogFood("hot_sauce", 1, 0.1F);
        // coffee and the two teas are TASTING by difficulty, but MealQuality.effects gives them
        // their own effects by path.
        catalogFood("coffee", 2, 0.2F);
        catalogFood("mint_tea", 2, 0.3F);
        catalogFood("lemon_honey_tea", 4, 0.6F);
        catalogFood("bean_chili", 9, 0.9F);
        catalogFood("mushroom_veloute", 7, 0.8F);
        catalogFood("vegetable_soup", 7, 0.8F);
        // A difficulty of 10 or more, as here, maps to FEAST: 18 hunger, 1.3 saturation,
        // Regeneration II for 8 s and Speed for 25 s.
        catalogFood("chicken_rice_soup", 10, 1.0F);
        catalogFood("pumpkin_veloute", 7, 0.8F);
        catalogFood("potato_soup", 7, 0.8F);
        catalogFood("cabbage_soup", 7, 0.8F);
        catalogFood("corn_chowder", 8, 0.9F);
        catalogFood("chickpea_stew", 9, 0.9F);
        catalogFood("fried_egg", 4, 0.6F);
        catalogFood("omelette", 6, 0.8F);
        catalogFood("herb_omelette", 7, 0.9F);
        catalogFood("grilled_corn", 5, 0.7F);
        catalogFood("grilled_pineapple", 5, 0.7F);
        catalogFood("grilled_eggplant", 4, 0.6F);
        catalogFood("garlic_green_beans", 6, 0.8F);
        catalogFood("fried_cabbage", 5, 0.7F);
        catalogFood("mushroom_saute", 5, 0.7F);
        catalogFood("fried_rice", 9, 0.9F);
        catalogFood("tofu_stir_fry", 9, 0.9F);
        catalogFood("ratatouille", 8, 0.9F);
        catalogFood("chickpea_curry", 9, 0.9F);
        catalogFood("fish_meuniere", 9, 1.0F);
        catalogFood("tomato_basil_chicken", 9, 1.0F);
        catalogFood("sauteed_potatoes", 7, 0.8F);
        catalogFood("spiced_mutton", 10, 1.0F);
        catalogFood("beef_stir_fry", 10, 1.0F);
        catalogFood("green_salad", 5, 0.6F);
        catalogFood("mediterranean_salad", 7, 0.8F);
        catalogFood("sushi", 7, 0.8F);
        catalogFood("cucumber_maki", 5, 0.6F);
        catalogFood("tofu_maki", 6, 0.7F);
        catalogFood("hummus", 7, 0.8F);
        catalogFood("cornbread", 7, 0.8F);
        catalogFood("flatbread", 6, 0.7F);
        catalogFood("rice_bread", 7, 0.8F);
        catalogFood("chickpea_flatbread", 8, 0.9F);
        catalogFood("margherita_pizza", 10, 1.0F);
        catalogFood("apple_pie", 8, 0.9F);
        catalogFood("berry_pie", 8, 0.9F);
        catalogFood("vanilla_cake", 10, 1.0F);
        catalogFood("carrot_cake", 9, 0.9F);
        catalogFood("stuffed_pepper", 8, 0.9F);
        catalogFood("pumpkin_pie", 9, 0.9F);
        // chocolate_cake at 11 and burger at 12 land in the same FEAST tier as 10, so all three
        // give identical values and effects.
        catalogFood("chocolate_cake", 11, 1.0F);
        catalogFood("fruit_salad", 7, 0.8F);
        catalogFood("sandwich", 9, 0.9F);
        catalogFood("kebab", 10, 1.0F);
        catalogFood("vegetarian_sandwich", 8, 0.9F);
        catalogFood("burger", 12, 1.0F);
    }

    /**
     * Registers an ingredient with no food component and records it for the creative listing.
     */
    private static void catalogItem(String path) {
        CULINARY_CATALOG_ITEMS.add(item(path));
    }

    /**
     * The nutrition argument is the difficulty for fromDifficulty; the registered item then takes
     * its values from the chosen tier.
     */
    private static void catalogFood(String path, int nutrition, float saturation) {
        CULINARY_CATALOG_ITEMS.add(culinaryMeal(path, MealQuality.fromDifficulty(nutrition)));
    }

    /**
     * Hunger and saturation come from the tier. The consumable is the default food behaviour plus
     * one status-effect application for each effect the tier returns for this path.
     */
    private static Item culinaryMeal(String path, MealQuality quality) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
        FoodProperties food = new FoodProperties.Builder()
                .nutrition(quality.nutrition)
                .saturationModifier(quality.saturation)
                .build();
        // Starting from the default food consumable keeps the usual eating behaviour, and the
        // effects are appended to it.
        Consumable.Builder consumable = Consumables.defaultFood();
        // An empty list, as for TASTING meals other than coffee and teas, leaves the default
        // consumable unchanged.
        for (MobEffectInstance effect : quality.effects(path)) {
            // Each effect gets its own consume effect, and all of them apply when the item is
            // eaten.
            consumable.onConsume(new ApplyStatusEffectsConsumeEffect(effect));
        }
        // The two-argument food call attaches the customised consumable in place of the default
        // one.
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()
                .food(food, consumable.build())
                .setId(key)));
    }

    /**
     * Four meal tiers, each fixing the hunger points and saturation modifier; the tier also
     * decides the status effects granted on eating.
     */
    private enum MealQuality {
        TASTING(6, 0.65F),
        NOURISHING(10, 0.9F),
        GOURMET(14, 1.1F),
        FEAST(18, 1.3F);

        private final int nutrition;
        private final float saturation;

        MealQuality(int nutrition, float saturation) {
            this.nutrition = nutrition;
            this.saturation = saturation;
        }

        /**
         * Thresholds are checked from the highest down: 10 or more is FEAST, 8 to 9 GOURMET, 5 to
         * 7 NOURISHING, and anything lower, including zero or negative values, TASTING. Example: 7
         * fails the 10 and 8 checks and passes 5, so NOURISHING.
         */
        private static MealQuality fromDifficulty(int difficulty) {
            if (difficulty >= 10) return FEAST;
            if (difficulty >= 8) return GOURMET;
            if (difficulty >= 5) return NOURISHING;
            return TASTING;
        }

        /**
         * The path checks run before the tier and replace its effects entirely. coffee must match
         * exactly, while any path ending in tea qualifies, so mint_tea and lemon_honey_tea both
         * get Regeneration for 8 s.
         */
        private List<MobEffectInstance> effects(String path) {
            if ("coffee".equals(path)) {
                return List.of(visibleEffect(MobEffects.SPEED, 45, 0), visibleEffect(MobEffects.HASTE, 30, 0));
            }
            if (path.endsWith("tea")) {
                return List.of(visibleEffect(MobEffects.REGENERATION, 8, 0));
            }
            // The switch covers all four constants, so every tier yields a list, and TASTING's
            // list is empty.
            return switch (this) {
                case TASTING -> List.of();
                case NOURISHING -> List.of(visibleEffect(MobEffects.REGENERATION, 5, 0));
                case GOURMET -> List.of(visibleEffect(MobEffects.REGENERATION, 8, 0), visibleEffect(MobEffects.SPEED, 15, 0));
                // Amplifier 1 means the second level of Regeneration; every other effect here uses
                // level one.
                case FEAST -> List.of(visibleEffect(MobEffects.REGENERATION, 8, 1), visibleEffect(MobEffects.SPEED, 25, 0));
            };
        }

        /**
         * Converts seconds to ticks at 20 per second, so 45 s becomes 900 ticks. The flags make
         * the effect non-ambient, with its particles and icon shown.
         */
        private static MobEffectInstance visibleEffect(Holder<net.minecraft.world.effect.MobEffect> effect, int seconds, int amplifier) {
            return new MobEffectInstance(effect, seconds * 20, amplifier, false, true, true);
        }
    }

    /**
     * Registers the block under the mod namespace and returns it with its own type, so callers
     * keep the subclass.
     */
    private static <T extends Block> T registerBlock(String path, T block) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ItsAliveMod.id(path));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    /**
     * Copies every behaviour setting of the template block and sets the id the block needs. The
     * path must equal the one given to registerBlock, so that this id matches the registration
     * key.
     */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties properties(String path, Block template) {
        return net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(template)
                .setId(ResourceKey.create(Registries.BLOCK, ItsAliveMod.id(path)));
    }

    /**
     * The item id uses the block's path, so each block item shares its block's name.
     */
    private static Item registerBlockItem(String path, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key)));
    }

    private static Item item(String path) {
        return registerItem(path, key -> new Item(new Item.Properties().setId(key)));
    }

    /**
     * The factory receives the key first so that the item's properties carry the same id the item
     * is registered under.
     */
    private static Item registerItem(String path, java.util.function.Function<ResourceKey<Item>, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(key));
    }

    /**
     * A plain food has the given hunger and saturation, the default eating behaviour and no status
     * effects.
     */
    private static Item food(String path, int nutrition, float saturation) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
        FoodProperties food = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build();
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().food(food).setId(key)));
    }

    /**
     * The blocks listed become the valid blocks of the built type; the factory is called with
     * position and state each time one of their block entities is created.
     */
    private static <T extends BlockEntity> BlockEntityType<T> registerBlockEntity(String path, FabricBlockEntityTypeBuilder.Factory<T> factory, Block... blocks) {
        ResourceKey<BlockEntityType<?>> key = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, ItsAliveMod.id(path));
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, key, FabricBlockEntityTypeBuilder.<T>create(factory, blocks).build());
    }

    /**
     * Generic helper for registries keyed directly by id, used here for recipe types and
     * serializers.
     */
    private static <T> T registerRecipe(String path, T value, net.minecraft.core.Registry<T> registry) {
        return Registry.register(registry, ItsAliveMod.id(path), value);
    }
}
