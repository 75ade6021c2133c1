/*
 * Tracks which recipes from a fixed list each player has learned, and ties that to learning from
 * pages, opening books and mob drops. The list is resolved against the server's loaded recipes on
 * every call, so the catalog size and page numbers depend on what actually loaded; ids that are
 * missing or of an unsupported type are logged and skipped. Learned ids live per player in
 * CulinaryRecipeKnowledgeData. openLearned turns them into a CulinaryRecipeBookPayload for the
 * client. afterDeath rolls book and page drops when a player kills a mob.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.knowledge;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryProcessRecipe;
import fr.zalvilio.sanctuary26.itsalive.network.CulinaryRecipeBookPayload;
import fr.zalvilio.sanctuary26.itsalive.recipe.RedstoneMillingRecipe;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveDataComponents;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;

public final class CulinaryRecipeKnowledge {
    /**
     * Here MAX_PAGES only sets the starting capacity of the catalog list; it does not cap the
     * number of entries.
     */
    public static final int MAX_PAGES = 64;

    /**
     * Order sets page numbers: a page is its position in the resolved catalog plus one. An id that
     * fails to resolve therefore shifts every later page number down by one.
     */
    private static final List<String> PAGE_RECIPE_IDS = List.of(
            "itsalive:mill_cornmeal",
            "itsalive:mill_ground_coffee",
            "itsalive:mill_cocoa_powder",
            "itsalive:mill_vanilla_powder",
            "itsalive:cauldron_coffee",
            "itsalive:cauldron_mint_tea",
            "itsalive:cauldron_lemon_honey_tea",
            "itsalive:cauldron_bean_chili",
            "itsalive:cauldron_mushroom_veloute",
            "itsalive:cauldron_vegetable_soup",
            "itsalive:cauldron_chicken_rice_soup",
            "itsalive:cauldron_pumpkin_veloute",
            "itsalive:cauldron_potato_soup",
            "itsalive:cauldron_cabbage_soup",
            "itsalive:cauldron_corn_chowder",
            "itsalive:cauldron_chickpea_stew",
            "itsalive:ferment_wine",
            "itsalive:ferment_vinegar",
            "itsalive:ferment_beer",
            "itsalive:ferment_kimchi",
            "itsalive:ferment_pickles",
            "itsalive:ferment_yogurt",
            "itsalive:ferment_hot_sauce",
            "itsalive:pan_fried_egg",
            "itsalive:pan_omelette",
            "itsalive:pan_herb_omelette",
            "itsalive:pan_grilled_corn",
            "itsalive:pan_grilled_pineapple",
            "itsalive:pan_grilled_eggplant",
            "itsalive:pan_garlic_green_beans",
            "itsalive:pan_fried_cabbage",
            "itsalive:pan_mushroom_saute",
            "itsalive:pan_fried_rice",
            "itsalive:pan_tofu_stir_fry",
            "itsalive:pan_ratatouille",
            "itsalive:pan_chickpea_curry",
            "itsalive:pan_fish_meuniere",
            "itsalive:pan_tomato_basil_chicken",
            "itsalive:pan_sauteed_potatoes",
            "itsalive:pan_spiced_mutton",
            "itsalive:pan_beef_stir_fry",
            "itsalive:oven_cornbread",
            "itsalive:oven_flatbread",
            "itsalive:oven_rice_bread",
            "itsalive:oven_chickpea_flatbread",
            "itsalive:oven_margherita_pizza",
            "itsalive:oven_apple_pie",
            "itsalive:oven_berry_pie",
            "itsalive:oven_vanilla_cake",
            "itsalive:oven_carrot_cake",
            "itsalive:oven_stuffed_pepper",
            "itsalive:oven_pumpkin_pie",
            "itsalive:oven_chocolate_cake",
            "itsalive:cold_green_salad",
            "itsalive:cold_mediterranean_salad",
            "itsalive:cold_sushi",
            "itsalive:cold_cucumber_maki",
            "itsalive:cold_tofu_maki",
            "itsalive:cold_hummus",
            "itsalive:cold_fruit_salad",
            "itsalive:cold_sandwich",
            "itsalive:cold_kebab",
            "itsalive:cold_vegetarian_sandwich",
            "itsalive:cold_burger"
    );

    /**
     * Each chance is 1 in the denominator: monsters drop a page at 1/96 and a book at 1/128, while
     * other mobs drop them at 1/256 and 1/512.
     */
    private static final int MONSTER_DROP_DENOMINATOR = 96;
    private static final int OTHER_MOB_DROP_DENOMINATOR = 256;
    private static final int MONSTER_BOOK_DROP_DENOMINATOR = 128;
    private static final int OTHER_MOB_BOOK_DROP_DENOMINATOR = 512;
    private static boolean initialized;

    private CulinaryRecipeKnowledge() {
    }

    /**
     * Synchronized together with the initialized flag, so repeated calls register the lectern
     * hooks and the death listener only once.
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        CulinaryLectern.initialize();
        ServerLivingEntityEvents.AFTER_DEATH.register(CulinaryRecipeKnowledge::afterDeath);
        ItsAliveMod.LOGGER.info(
                "[{}] Culinary discoveries enabled: books 1/{} hostile, pages 1/{} hostile.",
                "It's Alive !", MONSTER_BOOK_DROP_DENOMINATOR, MONSTER_DROP_DENOMINATOR);
    }

    /**
     * Picks uniformly among catalog recipes the player does not know. Learned ids that are not in
     * the catalog play no part. It returns false and sends the "complete" message once nothing is
     * left. For example, with 60 resolved recipes, a pick at index 4 is announced as page 5 of 60.
     */
    public static boolean learnRandomUnknown(final ServerPlayer player) {
        final List<CatalogRecipe> recipes = catalog(player.level().getServer());
        final CulinaryRecipeKnowledgeData data = CulinaryRecipeKnowledgeData.get(player.level().getServer());
        final Set<String> learned = data.learned(player.getUUID());
        final List<CatalogRecipe> unknown = recipes.stream()
                .filter(recipe -> !learned.contains(recipe.id()))
                .toList();
        if (unknown.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.itsalive.recipe_page.complete"));
            return false;
        }

        final CatalogRecipe selected = unknown.get(player.getRandom().nextInt(unknown.size()));
        // learn returns false for an id it rejects as malformed or one already known; in either
        // case no message is sent.
        if (!data.learn(player.getUUID(), selected.id())) {
            return false;
        }
        // selected was taken from this same list, so indexOf finds its position even though the
        // record holds an ItemStack.
        final int page = recipes.indexOf(selected) + 1;
        player.sendSystemMessage(Component.translatable("message.itsalive.recipe_page.learned",
                selected.result().getHoverName(), page, recipes.size()));
        return true;
    }

    /**
     * Setting the component replaces any earlier owner, so the last player to place the book owns
     * it.
     */
    public static void inscribe(final ItemStack stack, final ServerPlayer player) {
        if (!stack.is(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK)) {
            return;
        }
        stack.set(ItsAliveDataComponents.CULINARY_BOOK,
                CulinaryBookInscription.of(player.getUUID(), player.getGameProfile().name()));
    }

    public static void forgetInscription(final ItemStack stack) {
        if (!stack.is(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK)) {
            return;
        }
        stack.remove(ItsAliveDataComponents.CULINARY_BOOK);
    }

    public static void openBook(final ServerPlayer player) {
        openLearned(player, player.getUUID());
    }

    /**
     * An inscribed book shows its owner's recipes, while an uninscribed one shows the reader's
     * own.
     */
    public static void openBook(final ServerPlayer player, final ItemStack book) {
        final CulinaryBookInscription inscription = book.get(ItsAliveDataComponents.CULINARY_BOOK);
        if (inscription == null) {
            openLearned(player, player.getUUID());
            return;
        }
        openLearned(player, inscription.ownerId());
    }

    /**
     * Emits one entry per learned catalog recipe, keeping the real page number, and sends the full
     * catalog size as the total, so the client can tell which pages are missing. Each ingredient
     * is shown as its first matching item, or as a barrier when it matches none.
     */
    private static void openLearned(final ServerPlayer player, final UUID ownerId) {
        final List<CatalogRecipe> recipes = catalog(player.level().getServer());
        final Set<String> learned = CulinaryRecipeKnowledgeData.get(player.level().getServer()).learned(ownerId);
        final List<CulinaryRecipeBookPayload.Entry> entries = new ArrayList<>();
        for (int index = 0; index < recipes.size(); index++) {
            final CatalogRecipe recipe = recipes.get(index);
            if (!learned.contains(recipe.id())) {
                continue;
            }
            final List<String> ingredients = recipe.ingredients().stream()
                    .map(ingredient -> ingredient.items()
                            .findFirst()
                            .map(Holder::value)
                            .orElse(Items.BARRIER))
                    .map(item -> BuiltInRegistries.ITEM.getKey(item).toString())
                    .toList();
            final ItemStack result = recipe.result();
            entries.add(new CulinaryRecipeBookPayload.Entry(
                    index + 1,
                    recipe.id(),
                    recipe.appliance(),
                    ingredients,
                    BuiltInRegistries.ITEM.getKey(result.getItem()).toString(),
                    result.getCount(),
                    recipe.processingTime()));
        }
        ServerPlayNetworking.send(player, new CulinaryRecipeBookPayload(recipes.size(), entries));
    }

    /**
     * Counts only ids that are in the current catalog, so stored ids for recipes that no longer
     * resolve are not counted.
     */
    public static int learnedCount(final ServerPlayer player) {
        final Set<String> learned = CulinaryRecipeKnowledgeData.get(player.level().getServer()).learned(player.getUUID());
        return (int) catalog(player.level().getServer()).stream()
                .filter(recipe -> learned.contains(recipe.id()))
                .count();
    }

    /**
     * Rebuilt from the recipe manager on every call, with no caching, so it always matches the
     * loaded recipes.
     */
    private static List<CatalogRecipe> catalog(final MinecraftServer server) {
        final Map<String, Recipe<?>> loaded = new HashMap<>();
        for (final RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            // Keys use the recipe id's string form, such as "itsalive:pan_omelette", to match the
            // entries of PAGE_RECIPE_IDS.
            loaded.put(holder.id().identifier().toString(), holder.value());
        }

        final List<CatalogRecipe> catalog = new ArrayList<>(MAX_PAGES);
        for (final String id : PAGE_RECIPE_IDS) {
            final Recipe<?> recipe = loaded.get(id);
            if (recipe == null) {
                ItsAliveMod.LOGGER.error("Missing culinary page recipe {}", id);
                continue;
            }
            final CatalogRecipe entry = catalogRecipe(id, recipe);
            if (entry != null) {
                catalog.add(entry);
            }
        }
        // An immutable copy, so callers cannot change the catalog or its page order.
        return List.copyOf(catalog);
    }

    /**
     * Maps three recipe kinds to a catalog entry. Culinary recipes give their appliance name.
     * Milling and shapeless recipes are assembled from empty input, so the recorded result is
     * whatever they yield without real ingredients. Cold recipes get processing time 0. Any other
     * kind returns null, which catalog skips.
     */
    private static CatalogRecipe catalogRecipe(final String id, final Recipe<?> recipe) {
        final List<Ingredient> ingredients = recipe.placementInfo().ingredients();
        if (recipe instanceof final CulinaryProcessRecipe culinary) {
            return new CatalogRecipe(id, culinary.appliance().getSerializedName(), ingredients,
                    culinary.result(), culinary.processingTime());
        }
        if (recipe instanceof final RedstoneMillingRecipe milling) {
            return new CatalogRecipe(id, "mill", ingredients,
                    milling.assemble(new SingleRecipeInput(ItemStack.EMPTY)), milling.processingTime());
        }
        if (recipe instanceof final ShapelessRecipe shapeless) {
            return new CatalogRecipe(id, "cold", ingredients, shapeless.assemble(CraftingInput.EMPTY), 0);
        }
        ItsAliveMod.LOGGER.error("Unsupported culinary page recipe {} ({})", id, recipe.getClass().getName());
        return null;
    }

    private record CatalogRecipe(String id, String appliance, List<Ingredient> ingredients,
                                 ItemStack result, int processingTime) {
    }

    /**
     * Only mobs dying in a server level and killed by a non-spectator player count. The book roll
     * comes first and only when the killer carries no recipe book; a dropped book returns early,
     * so one death never yields both. For example, a zombie killed by a player without a book
     * drops a book at 1/128; otherwise it drops a page at 1/96 while recipes remain unknown.
     */
    private static void afterDeath(final LivingEntity entity, final DamageSource source) {
        if (!(entity instanceof final Mob mob) || !(entity.level() instanceof final ServerLevel level)) {
            return;
        }
        final ServerPlayer killer = playerKiller(entity, source);
        if (killer == null || killer.isSpectator()) {
            return;
        }
        // Any category other than MONSTER, such as passive animals, uses the rarer denominators.
        final boolean monster = mob.getType().getCategory() == MobCategory.MONSTER;
        final boolean hasGuideBook = killer.getInventory().contains(
                stack -> stack.is(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK));
        if (!hasGuideBook) {
            final int bookDenominator = monster
                    ? MONSTER_BOOK_DROP_DENOMINATOR
                    : OTHER_MOB_BOOK_DROP_DENOMINATOR;
            if (entity.getRandom().nextInt(bookDenominator) == 0) {
                entity.spawnAtLocation(level, new ItemStack(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK));
                return;
            }
        }
        // No page drops once the killer knows every resolved recipe.
        if (learnedCount(killer) >= catalog(killer.level().getServer()).size()) {
            return;
        }
        final int denominator = monster ? MONSTER_DROP_DENOMINATOR : OTHER_MOB_DROP_DENOMINATOR;
        if (entity.getRandom().nextInt(denominator) == 0) {
            entity.spawnAtLocation(level, new ItemStack(ItsAliveFoodProcessing.RECIPE_PAGE));
        }
    }

    /**
     * Uses the player behind the damage source first, then falls back to the mob's kill credit,
     * which covers deaths whose source has no player entity.
     */
    private static ServerPlayer playerKiller(final LivingEntity entity, final DamageSource source) {
        final Entity attacker = source.getEntity();
        if (attacker instanceof final ServerPlayer player) {
            return player;
        }
        return entity.getKillCredit() instanceof final ServerPlayer player ? player : null;
    }
}
