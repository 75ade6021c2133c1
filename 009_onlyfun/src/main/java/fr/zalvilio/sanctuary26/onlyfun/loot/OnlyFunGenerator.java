/*
 * Rolls a random reward or hazard for a player at a block and applies it, drawing from a static
 * outcome table that initialize fills once. roll reads the player's dry streak from saved server
 * data and picks an outcome. Each outcome's weight is scaled by rarity, player luck and a pity
 * bonus. It then plays opening effects, runs the outcome's action and records the result. preview
 * runs the same weighted pick from explicit luck and streak values, without a world. Every item
 * handed out goes through give, which refuses items the item policy excludes. Outcomes that need
 * another mod's items check the item registry and fall back to fixed vanilla items.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.data.OnlyFunData;
import fr.zalvilio.sanctuary26.onlyfun.policy.OnlyFunItemPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class OnlyFunGenerator {
    /**
     * Bound passed to nextInt in pick: only the value 0 out of 0..255 opens the anomaly path.
     */
    public static final int ANOMALY_DENOMINATOR = 256;
    /**
     * Dry streak at which pity begins: a streak of 24 gives a factor of 1.1, and it rises by 0.1
     * per roll up to a cap of 3.5, reached at a streak of 48.
     */
    public static final int PITY_START = 24;

    /**
     * Filled only by registerDefaults in registration order, which is also the order candidates
     * reach OnlyFunPicker. It stays empty until initialize runs, so roll and preview find nothing
     * before that.
     */
    private static final List<OnlyFunOutcome> OUTCOMES = new ArrayList<>();
    /**
     * Item paths in the "anotherworld" namespace; giveUltimateTitanium uses each path's suffix to
     * choose enchantments.
     */
    private static final List<String> TITANIUM = List.of(
            "titanium_sword", "titanium_pickaxe", "titanium_axe", "titanium_shovel",
            "titanium_hoe", "titanium_spear", "titanium_shears", "titanium_helmet",
            "titanium_chestplate", "titanium_leggings", "titanium_boots");
    /**
     * Cape paths in the "sanctuary" namespace, looked up in the registry at roll time; only
     * registered, non-excluded entries can be given.
     */
    private static final List<String> CAPES = List.of(
            "transgender_cape", "mojang_cape", "founders_cape", "nes_cape",
            "pride_cape", "pink_cape", "feesh_gang_cape", "gameboy_cape",
            "blue_cape", "chicken_cape", "ranches_cape", "radioactive_cape",
            "kirby_cape", "prismarine_cape", "millionth_customer_cape",
            "birthday_cake_cape", "unique_mojang_cape", "turtle_suggestion_cape",
            "snowman_cape", "translator_cape", "realms_mapmaker_cape",
            "moon_cape", "mojang_experience_cape", "crown_event_cape",
            "green_event_cape", "minecraft_movie_cape", "mojang_official_cape",
            "copper_cape", "home_2025_cape", "menace_cape", "tiktok_creeper_cape",
            "common_grass_cape", "minecraft_anniversary_cape", "vanilla_cape",
            "java_edition_cape", "migration_cape", "creeper_anniversary_cape",
            "java_twitch_cape", "minecon_enderman_cape", "iron_golem_minecon_cape",
            "minecon_2013_cape", "crafter_twitchcon_cape", "minecon_pickaxe_cape",
            "minecon_2011_cape", "mojang_classic_cape", "blue_scroll_cape");
    /**
     * Spawn-egg paths in the "itsalive" namespace, used by both the availability check and the
     * action of pet_egg.
     */
    private static final List<String> PETS = List.of(
            "papillon_spawn_egg", "ghost_spawn_egg", "bracken_spawn_egg",
            "flying_whale_spawn_egg", "hibiscus_moobloom_spawn_egg",
            "narcissus_moobloom_spawn_egg", "cornflower_moobloom_spawn_egg");
    /**
     * Guards initialize so the table is filled once; a second fill would list every outcome twice
     * and double each one's share of the weight.
     */
    private static boolean initialized;

    private OnlyFunGenerator() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        registerDefaults();
        OnlyFunMod.LOGGER.info("[{}] Registered {} reward and hazard outcomes.", "Only Fun", OUTCOMES.size());
    }

    /**
     * Order matters: the opening effects play before the action, so they happen even when the
     * action throws. A failed action is logged and replaced with four bread and a red message, but
     * the roll is still recorded under the chosen outcome. When the source has no available outcome
     * (its items' mods are absent), the player gets the same bread and message, nothing is recorded
     * and null is returned.
     */
    public static OnlyFunOutcome roll(ServerLevel level, BlockPos pos, ServerPlayer player, OnlyFunSource source) {
        // The history is keyed by player UUID, and its dry streak reaches adjustedWeight through
        // the context.
        OnlyFunData data = OnlyFunData.get(level.getServer());
        OnlyFunData.PlayerRollHistory history = data.history(player.getUUID());
        // pos.immutable() keeps the context's position fixed even if the caller passes a mutable
        // BlockPos.
        OnlyFunRollContext context = new OnlyFunRollContext(level, pos.immutable(), player, level.getRandom(), source, history.dryStreak());
        OnlyFunOutcome outcome = pick(context);
        if (outcome == null) {
            give(context, Items.BREAD, 4);
            player.sendSystemMessage(Component.translatable("message.onlyfun.outcome_failed").withStyle(ChatFormatting.RED));
            return null;
        }
        openingEffects(context, outcome.rarity());
        try {
            outcome.action().apply(context);
        } catch (RuntimeException exception) {
            OnlyFunMod.LOGGER.error("Only Fun outcome '{}' failed at {}", outcome.id(), pos, exception);
            give(context, Items.BREAD, 4);
            player.sendSystemMessage(Component.translatable("message.onlyfun.outcome_failed").withStyle(ChatFormatting.RED));
        }
        // The fourth argument is true only for RARE or higher outcomes that are not hazards, so a
        // RARE primed_tnt passes false. The fifth is true only for ANOMALOUS outcomes.
        data.record(
                player.getUUID(),
                source.id(),
                outcome.id(),
                outcome.rarity().atLeast(OnlyFunRarity.RARE) && outcome.category() != OnlyFunCategory.HAZARD,
                outcome.rarity() == OnlyFunRarity.ANOMALOUS
        );
        // The translation key is built from the outcome id, so each registered id needs a
        // "message.onlyfun.outcome.<id>" entry. The message is sent even after a failed action.
        player.sendOverlayMessage(Component.translatable("message.onlyfun.outcome." + outcome.id()));
        return outcome;
    }

    /**
     * Unlike pick, this filters only by source.permits and not by availableFor, and it never takes
     * the anomaly branch. It can therefore return outcomes whose mod items are absent.
     */
    public static OnlyFunOutcome preview(RandomSource random, OnlyFunSource source, float luck, int dryStreak) {
        List<OnlyFunOutcome> available = OUTCOMES.stream().filter(source::permits).toList();
        return OnlyFunPicker.pick(
                available,
                random,
                outcome -> adjustedWeight(outcome, luck, dryStreak)
        );
    }

    /**
     * Returns a copy, so callers cannot add to or remove from the shared table.
     */
    public static List<OnlyFunOutcome> outcomes() {
        return List.copyOf(OUTCOMES);
    }

    /**
     * Lucky blocks get a 1 in ANOMALY_DENOMINATOR draw that chooses uniformly among available
     * ANOMALOUS outcomes, ignoring their weights. If none is available, it falls through to the
     * normal weighted pick. Other sources never consume that extra random draw. Null when the source
     * has no available outcome.
     */
    private static OnlyFunOutcome pick(OnlyFunRollContext context) {
        if (context.source() == OnlyFunSource.LUCKY_BLOCK
                && context.random().nextInt(ANOMALY_DENOMINATOR) == 0) {
            // This list ignores source.permits and checks only availability, so an anomalous
            // outcome can come from here even when the lucky-block source would not permit it in
            // the weighted pick.
            List<OnlyFunOutcome> anomalies = OUTCOMES.stream()
                    .filter(outcome -> outcome.rarity() == OnlyFunRarity.ANOMALOUS)
                    .filter(outcome -> outcome.availableFor(context))
                    .toList();
            if (!anomalies.isEmpty()) {
                return anomalies.get(context.random().nextInt(anomalies.size()));
            }
        }
        // ANOMALOUS outcomes can also enter this weighted pool when the source permits them. There
        // they keep a rarity factor and luck factor of 1.0, so they compete at their raw weight.
        List<OnlyFunOutcome> available = OUTCOMES.stream()
                .filter(context.source()::permits)
                .filter(outcome -> outcome.availableFor(context))
                .toList();
        if (available.isEmpty()) {
            return null;
        }
        return OnlyFunPicker.pick(
                available,
                context.random(),
                outcome -> adjustedWeight(outcome, context.player().getLuck(), context.dryStreak())
        );
    }

    /**
     * Worked example: a RARE outcome of weight 18 with luck 2 and a dry streak of 30 gives 18 ×
     * 0.045 × 1.2 × 1.7 = 1.6524.
     */
    private static double adjustedWeight(OnlyFunOutcome outcome, float luck, int dryStreak) {
        // Luck shifts weight between common and higher rarities; the floors keep every factor positive.
        double clampedLuck = Math.max(-4.0D, Math.min(8.0D, luck));
        double luckFactor = switch (outcome.rarity()) {
            case COMMON -> Math.max(0.35D, 1.0D - clampedLuck * 0.06D);
            case UNCOMMON -> 1.0D;
            case RARE -> Math.max(0.25D, 1.0D + clampedLuck * 0.10D);
            case EPIC -> Math.max(0.12D, 1.0D + clampedLuck * 0.22D);
            case LEGENDARY -> Math.max(0.05D, 1.0D + clampedLuck * 0.35D);
            case ANOMALOUS -> 1.0D;
        };
        // Pity boosts RARE hazards such as primed_tnt and obsidian_cage as well as ANOMALOUS
        // outcomes, because it checks only the rarity.
        double pity = outcome.rarity().atLeast(OnlyFunRarity.RARE) && dryStreak >= PITY_START
                ? 1.0D + Math.min(2.5D, (dryStreak - PITY_START + 1) * 0.1D)
                : 1.0D;
        return outcome.weight() * rarityFactor(outcome.rarity()) * luckFactor * pity;
    }

    /**
     * Base scaling per rarity: elytra_relic's weight of 2 becomes 2 × 0.00025 = 0.0005 before luck
     * and pity, while dirt_collection's 30 stays at 30.
     */
    static double rarityFactor(OnlyFunRarity rarity) {
        return switch (rarity) {
            case COMMON -> 1.0D;
            case UNCOMMON -> 0.42D;
            case RARE -> 0.045D;
            case EPIC -> 0.0035D;
            case LEGENDARY -> 0.00025D;
            case ANOMALOUS -> 1.0D;
        };
    }

    /**
     * The integer after the category is each outcome's raw weight. nextInt(n) returns 0..n-1, so
     * 16 + nextInt(33) yields 16 to 48.
     */
    private static void registerDefaults() {
        register("dirt_collection", OnlyFunRarity.COMMON, OnlyFunCategory.JUNK, 30, context -> {
            give(context, Items.DIRT, 16 + context.random().nextInt(33));
            give(context, Items.DANDELION, 2 + context.random().nextInt(7));
        });
        // Gives 12 of one randomly chosen wool colour; if none of the four resolve, giveDynamic
        // gives a single diamond instead.
        register("wool_collection", OnlyFunRarity.COMMON, OnlyFunCategory.JUNK, 22, context -> giveDynamic(
                context,
                "minecraft",
                List.of("white_wool", "pink_wool", "lime_wool", "cyan_wool"),
                12
        ));
        register("food_bundle", OnlyFunRarity.COMMON, OnlyFunCategory.CONSUMABLE, 36, context -> {
            give(context, Items.BREAD, 6 + context.random().nextInt(7));
            give(context, Items.COOKED_BEEF, 3 + context.random().nextInt(5));
        });
        register("xp_shower", OnlyFunRarity.UNCOMMON, OnlyFunCategory.CONSUMABLE, 24, context -> {
            ExperienceOrb.award(context.level(), context.center(), 30 + context.random().nextInt(61));
            context.player().addEffect(new MobEffectInstance(MobEffects.LUCK, 1_200, 0));
        });
        register("material_cache", OnlyFunRarity.UNCOMMON, OnlyFunCategory.MATERIAL, 28, context -> {
            give(context, Items.IRON_INGOT, 8 + context.random().nextInt(9));
            give(context, Items.GOLD_INGOT, 4 + context.random().nextInt(7));
            give(context, Items.REDSTONE, 12 + context.random().nextInt(21));
        });
        register("quality_gear", OnlyFunRarity.RARE, OnlyFunCategory.GEAR, 18, context -> give(context, qualityGear(context)));
        register("enchanted_book", OnlyFunRarity.RARE, OnlyFunCategory.GEAR, 14, context -> give(context, enchantedBook(context)));
        register("totem_cache", OnlyFunRarity.EPIC, OnlyFunCategory.RELIC, 10, context -> {
            give(context, Items.TOTEM_OF_UNDYING, 1);
            give(context, Items.ENCHANTED_GOLDEN_APPLE, 1);
            // Amplifier 1 means Regeneration II, and 240 ticks is 12 seconds.
            context.player().addEffect(new MobEffectInstance(MobEffects.REGENERATION, 240, 1));
        });
        register("elytra_relic", OnlyFunRarity.LEGENDARY, OnlyFunCategory.RELIC, 2, context -> give(context, Items.ELYTRA, 1));

        // The availability predicate keeps this outcome out of the pool when no cape resolves; the
        // action applies the same filter again through giveDynamic.
        register("cape", OnlyFunRarity.RARE, OnlyFunCategory.COLLECTIBLE, 10,
                context -> hasAny("sanctuary", CAPES),
                context -> giveDynamic(context, "sanctuary", CAPES));
        register("camera", OnlyFunRarity.RARE, OnlyFunCategory.COLLECTIBLE, 8,
                context -> hasAny("canon", List.of("camera")),
                context -> giveDynamic(context, "canon", List.of("camera")));
        register("pet_egg", OnlyFunRarity.EPIC, OnlyFunCategory.COLLECTIBLE, 10,
                context -> hasAny("itsalive", PETS),
                context -> giveDynamic(context, "itsalive", PETS));
        // Both the check and the action scan the whole item registry on every roll.
        register("vanilla_spawn_egg", OnlyFunRarity.COMMON, OnlyFunCategory.COLLECTIBLE, 30,
                context -> BuiltInRegistries.ITEM.stream().anyMatch(OnlyFunGenerator::isAllowedVanillaSpawnEgg),
                OnlyFunGenerator::giveRandomSpawnEgg);
        register("special_tool", OnlyFunRarity.LEGENDARY, OnlyFunCategory.ARTIFACT, 3,
                context -> hasAny("ouch", List.of("aspirateur", "expulseur")),
                context -> giveDynamic(context, "ouch", List.of("aspirateur", "expulseur")));

        register("bad_potion", OnlyFunRarity.COMMON, OnlyFunCategory.HAZARD, 18, context -> {
            // Slowness II for 18 seconds and Darkness for 7 seconds.
            context.player().addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 360, 1));
            context.player().addEffect(new MobEffectInstance(MobEffects.DARKNESS, 140, 0));
            particles(context, ParticleTypes.WITCH, 36);
        });
        register("nonlethal_blast", OnlyFunRarity.COMMON, OnlyFunCategory.HAZARD, 13, context -> {
            // The damage passed is at most 6 and at most health minus 1. At health 4 it is 3; at
            // health 1 or below it is 0, and no hurt call is made.
            float damage = Math.min(6.0F, Math.max(0.0F, context.player().getHealth() - 1.0F));
            if (damage > 0.0F) {
                context.player().hurtServer(context.level(), context.level().damageSources().magic(), damage);
            }
            particles(context, ParticleTypes.EXPLOSION, 4);
            play(context, SoundEvents.GENERIC_EXPLODE.value(), 0.8F, 1.15F);
        });
        register("monster_party", OnlyFunRarity.UNCOMMON, OnlyFunCategory.HAZARD, 12, context -> {
            // Relative to the block, the three mobs spawn one above it at (-2, 2), (0, -2) and (2,
            // 2) in x and z, each a zombie or a skeleton with equal chance.
            for (int i = 0; i < 3; i++) {
                BlockPos spawn = context.pos().offset((i - 1) * 2, 1, i % 2 == 0 ? 2 : -2);
                ((EntityType<?>) random(context.random(), List.of(EntityTypes.ZOMBIE, EntityTypes.SKELETON)))
                        .spawn(context.level(), spawn, EntitySpawnReason.TRIGGERED);
            }
        });
        register("primed_tnt", OnlyFunRarity.RARE, OnlyFunCategory.HAZARD, 7, context -> {
            // The player is passed as the TNT's owner; it spawns half a block above the centre,
            // and a fuse of 60 ticks is 3 seconds.
            PrimedTnt tnt = new PrimedTnt(context.level(), context.center().x, context.center().y + 0.5D, context.center().z, context.player());
            tnt.setFuse(60);
            context.level().addFreshEntity(tnt);
        });
        register("obsidian_cage", OnlyFunRarity.RARE, OnlyFunCategory.HAZARD, 5, OnlyFunGenerator::obsidianCage);
        // With weight 1 this is reached mainly through the lucky-block anomaly draw, which ignores
        // weights.
        register("ultimate_titanium", OnlyFunRarity.ANOMALOUS, OnlyFunCategory.RELIC, 1,
                context -> hasAny("anotherworld", TITANIUM),
                OnlyFunGenerator::giveUltimateTitanium);
    }

    private static void register(
            String id,
            OnlyFunRarity rarity,
            OnlyFunCategory category,
            int weight,
            OnlyFunOutcome.Action action
    ) {
        // Overload for outcomes that are always available.
        register(id, rarity, category, weight, context -> true, action);
    }

    private static void register(
            String id,
            OnlyFunRarity rarity,
            OnlyFunCategory category,
            int weight,
            Predicate<OnlyFunRollContext> available,
            OnlyFunOutcome.Action action
    ) {
        // Ids are not checked for duplicates; each call appends one entry.
        OUTCOMES.add(new OnlyFunOutcome(id, rarity, category, weight, available, action));
    }

    /**
     * One of four diamond tools, chosen uniformly. The sword gets combat enchantments; the three
     * digging tools share the mining set.
     */
    private static ItemStack qualityGear(OnlyFunRollContext context) {
        Item item = random(context.random(), List.of(
                Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_SHOVEL
        ));
        ItemStack stack = new ItemStack(item);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        if (item == Items.DIAMOND_SWORD) {
            enchantments.set(enchantment(context, Enchantments.SHARPNESS), 4);
            enchantments.set(enchantment(context, Enchantments.LOOTING), 2);
        } else {
            enchantments.set(enchantment(context, Enchantments.EFFICIENCY), 4);
            enchantments.set(enchantment(context, Enchantments.FORTUNE), 2);
        }
        enchantments.set(enchantment(context, Enchantments.UNBREAKING), 3);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Forces the glint and sets a translatable gold name, so the stack shows as special
        // whatever its enchantments.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        stack.set(DataComponents.RARITY, Rarity.RARE);
        stack.set(DataComponents.CUSTOM_NAME, Component.translatable("item.onlyfun.quality_gear")
                .withStyle(ChatFormatting.GOLD));
        return stack;
    }

    /**
     * A book stores its enchantment under STORED_ENCHANTMENTS rather than ENCHANTMENTS; the level
     * is always 4, whichever of the six enchantments is chosen.
     */
    private static ItemStack enchantedBook(OnlyFunRollContext context) {
        ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        ResourceKey<Enchantment> key = random(context.random(), List.of(
                Enchantments.PROTECTION, Enchantments.SHARPNESS, Enchantments.EFFICIENCY,
                Enchantments.FORTUNE, Enchantments.LOOTING, Enchantments.POWER
        ));
        enchantments.set(enchantment(context, key), 4);
        stack.set(DataComponents.STORED_ENCHANTMENTS, enchantments.toImmutable());
        stack.set(DataComponents.RARITY, Rarity.RARE);
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }

    /**
     * Falls back to a plain netherite pickaxe when no titanium item resolves. Otherwise the path
     * suffix picks the enchantments: helmet, boots, chestplate or leggings, sword or spear, and
     * pickaxe each have a set. Axe, shovel, hoe and shears end in the final else branch.
     */
    private static void giveUltimateTitanium(OnlyFunRollContext context) {
        List<Item> available = TITANIUM.stream()
                .map(entryPath -> item("anotherworld", entryPath))
                .filter(candidate -> candidate != null
                        && !OnlyFunItemPolicy.excludedFromRewards(candidate))
                .toList();
        if (available.isEmpty()) {
            give(context, Items.NETHERITE_PICKAXE, 1);
            return;
        }
        Item item = random(context.random(), available);
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // A null key becomes an empty path, which matches no suffix and so gets the final branch's
        // enchantments.
        String path = id == null ? "" : id.getPath();
        ItemStack stack = new ItemStack(item);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        if (path.endsWith("_helmet")) {
            enchantments.set(enchantment(context, Enchantments.PROTECTION), 6);
            enchantments.set(enchantment(context, Enchantments.RESPIRATION), 4);
            enchantments.set(enchantment(context, Enchantments.AQUA_AFFINITY), 1);
        } else if (path.endsWith("_boots")) {
            enchantments.set(enchantment(context, Enchantments.PROTECTION), 6);
            enchantments.set(enchantment(context, Enchantments.FEATHER_FALLING), 6);
        } else if (path.endsWith("_chestplate") || path.endsWith("_leggings")) {
            enchantments.set(enchantment(context, Enchantments.PROTECTION), 6);
        } else if (path.endsWith("_sword") || path.endsWith("_spear")) {
            enchantments.set(enchantment(context, Enchantments.SHARPNESS), 8);
            enchantments.set(enchantment(context, Enchantments.LOOTING), 5);
        } else if (path.endsWith("_pickaxe")) {
            enchantments.set(enchantment(context, Enchantments.EFFICIENCY), 8);
            // A coin flip between Fortune IV and Silk Touch, so the pickaxe gets only one of the
            // two.
            if (context.random().nextBoolean()) {
                enchantments.set(enchantment(context, Enchantments.FORTUNE), 4);
            } else {
                enchantments.set(enchantment(context, Enchantments.SILK_TOUCH), 1);
            }
        } else {
            enchantments.set(enchantment(context, Enchantments.EFFICIENCY), 8);
            enchantments.set(enchantment(context, Enchantments.FORTUNE), 4);
        }
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // EPIC rarity, compared with RARE for quality_gear, marks these stacks above the other
        // generated gear.
        stack.set(DataComponents.RARITY, Rarity.EPIC);
        give(context, stack);
    }

    /**
     * Enchantments are data-driven, so holders come from the level's registry. getOrThrow throws
     * if a key is missing, and roll catches that as a failed action and gives bread.
     */
    private static Holder<Enchantment> enchantment(OnlyFunRollContext context, ResourceKey<Enchantment> key) {
        return context.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    /**
     * Works on the 3x3x3 box from the player's feet up to two blocks above, centred on the player
     * rather than on the rolled block. The shell is the outer ring in x and z plus the top layer.
     * The player's own column at feet and head height stays open, and the floor is untouched. Only
     * replaceable blocks become obsidian, so existing solid blocks stay.
     */
    private static void obsidianCage(OnlyFunRollContext context) {
        BlockPos center = context.player().blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, 0, -1), center.offset(1, 2, 1))) {
            boolean shell = Math.abs(pos.getX() - center.getX()) == 1
                    || Math.abs(pos.getZ() - center.getZ()) == 1
                    || pos.getY() == center.getY() + 2;
            if (shell && context.level().getBlockState(pos).canBeReplaced()) {
                context.level().setBlockAndUpdate(pos, Blocks.OBSIDIAN.defaultBlockState());
            }
        }
    }

    /**
     * Single-item overload used by the collectible outcomes.
     */
    private static void giveDynamic(OnlyFunRollContext context, String namespace, List<String> paths) {
        giveDynamic(context, namespace, paths, 1);
    }

    /**
     * Unregistered or excluded paths are dropped before the uniform pick. The fallback is always
     * one diamond, whatever count was asked for.
     */
    private static void giveDynamic(OnlyFunRollContext context, String namespace, List<String> paths, int count) {
        List<Item> available = paths.stream()
                .map(path -> item(namespace, path))
                .filter(item -> item != null && !OnlyFunItemPolicy.excludedFromRewards(item))
                .toList();
        if (available.isEmpty()) {
            give(context, Items.DIAMOND, 1);
            return;
        }
        give(context, random(context.random(), available), count);
    }

    /**
     * Uses the same filter as giveDynamic, so an outcome counts as available exactly when its
     * action can resolve a real item.
     */
    private static boolean hasAny(String namespace, List<String> paths) {
        return paths.stream()
                .map(path -> item(namespace, path))
                .anyMatch(item -> item != null && !OnlyFunItemPolicy.excludedFromRewards(item));
    }

    /**
     * Only spawn eggs in the minecraft namespace qualify; a plain egg is the fallback if the
     * registry has none left after filtering.
     */
    private static void giveRandomSpawnEgg(OnlyFunRollContext context) {
        List<Item> eggs = BuiltInRegistries.ITEM.stream()
                .filter(OnlyFunGenerator::isAllowedVanillaSpawnEgg)
                .toList();
        if (eggs.isEmpty()) {
            give(context, Items.EGG, 1);
            return;
        }
        give(context, random(context.random(), eggs), 1);
    }

    /**
     * Returns null for an unregistered id, and every caller filters that out.
     */
    private static Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath(namespace, path)).orElse(null);
    }

    private static boolean isAllowedVanillaSpawnEgg(Item item) {
        if (item instanceof SpawnEggItem && !OnlyFunItemPolicy.excludedFromRewards(item)) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            return id != null && id.getNamespace().equals("minecraft");
        }
        return false;
    }

    /**
     * Convenience overload; counts here stay within the vanilla stack sizes of the items used.
     */
    private static void give(OnlyFunRollContext context, Item item, int count) {
        give(context, new ItemStack(item, count));
    }

    /**
     * Empty or excluded stacks are logged and dropped, so no caller needs its own policy check.
     * placeItemBackInInventory adds the stack to the inventory and drops any part that does not
     * fit near the player.
     */
    private static void give(OnlyFunRollContext context, ItemStack stack) {
        if (stack.isEmpty() || OnlyFunItemPolicy.excludedFromRewards(stack.getItem())) {
            // An empty stack logs a null id, since its item has no meaningful key.
            Identifier id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
            OnlyFunMod.LOGGER.warn("[{}] Refused excluded random reward {}.", "Only Fun", id);
            return;
        }
        context.player().getInventory().placeItemBackInInventory(stack);
    }

    /**
     * Uniform pick; nextInt throws on an empty list, so every caller passes a fixed list or first
     * checks for emptiness.
     */
    private static <T> T random(RandomSource random, List<T> values) {
        return values.get(random.nextInt(values.size()));
    }

    /**
     * EPIC and higher get firework particles and a higher pitch of 1.45. RARE and higher get the
     * level-up sound instead of the amethyst chime.
     */
    private static void openingEffects(OnlyFunRollContext context, OnlyFunRarity rarity) {
        particles(context, rarity.atLeast(OnlyFunRarity.EPIC) ? ParticleTypes.FIREWORK : ParticleTypes.ENCHANT, 24);
        play(context,
                rarity.atLeast(OnlyFunRarity.RARE) ? SoundEvents.PLAYER_LEVELUP : SoundEvents.AMETHYST_BLOCK_CHIME,
                0.75F,
                rarity.atLeast(OnlyFunRarity.EPIC) ? 1.45F : 1.15F);
    }

    private static void particles(OnlyFunRollContext context, ParticleOptions particle, int count) {
        Vec3 center = context.center();
        // Particles start 0.6 above the block centre and spread 0.55 sideways and 0.7 vertically
        // at speed 0.1.
        context.level().sendParticles(particle, center.x, center.y + 0.6D, center.z, count, 0.55D, 0.7D, 0.55D, 0.1D);
    }

    private static void play(OnlyFunRollContext context, SoundEvent sound, float volume, float pitch) {
        // Passing null as the player sends the sound to every nearby listener, including the
        // player who rolled.
        context.level().playSound(null, context.pos(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}
