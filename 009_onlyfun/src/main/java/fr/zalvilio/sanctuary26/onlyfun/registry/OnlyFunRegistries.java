/*
 * Creates the mod's block and items in static field initializers and registers them in the
 * built-in registries when the class loads, in the order the fields are declared. Each helper
 * builds a registry key and sets it on the properties before the block or item is constructed, so
 * each object carries the id it is registered under. lootbox() and skinFireworks() hand the
 * registered objects to other code. initialize() runs once and hooks a block-break listener that
 * rolls lucky-block loot on the server.
 */
package fr.zalvilio.sanctuary26.onlyfun.registry;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.block.LuckyBlockBlock;
import fr.zalvilio.sanctuary26.onlyfun.item.LootboxItem;
import fr.zalvilio.sanctuary26.onlyfun.item.NourraFireworkItem;
import fr.zalvilio.sanctuary26.onlyfun.item.SkinFaceFireworkExplosions;
import fr.zalvilio.sanctuary26.onlyfun.item.SkinFaceFireworkItem;
import fr.zalvilio.sanctuary26.onlyfun.item.SkinFacePortrait;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunGenerator;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunSource;

import java.util.function.Function;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class OnlyFunRegistries {

    /**
     * The true flag also registers a BlockItem with the same path, which is what
     * lootbox(LUCKY_BLOCK) returns through asItem(). Strength sets a hardness of 0.8 and a blast
     * resistance of 8.0.
     */
    public static final Block LUCKY_BLOCK = registerBlock(
            "lucky_block",
            LuckyBlockBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(0.8F, 8.0F)
                    .sound(SoundType.METAL),
            true
    );

    /**
     * Each lootbox item is tied to one OnlyFunSource, and lootbox() maps that same source back to
     * this field.
     */
    public static final Item NORMAL_LOOTBOX = registerLootbox(
            "normal_lootbox",
            OnlyFunSource.NORMAL_LOOTBOX
    );

    public static final Item CAPE_LOOTBOX = registerLootbox(
            "cape_lootbox",
            OnlyFunSource.CAPE_LOOTBOX
    );

    public static final Item SPAWN_EGG_LOOTBOX = registerLootbox(
            "spawn_egg_lootbox",
            OnlyFunSource.SPAWN_EGG_LOOTBOX
    );

    public static final Item ANOMALY_LOOTBOX = registerLootbox(
            "anomaly_lootbox",
            OnlyFunSource.ANOMALY_LOOTBOX
    );

    /**
     * Registered under the path "sparkle_firework". It stacks to 64 and starts with the default
     * fireworks component from SkinFaceFireworkExplosions.
     */
    public static final Item NOURRA_FIREWORK = registerItem(
            "sparkle_firework",
            properties -> new NourraFireworkItem(
                    properties
                            .stacksTo(64)
                            .component(
                                    DataComponents.FIREWORKS,
                                    SkinFaceFireworkExplosions.defaultFireworks()
                            )
            )
    );

    /**
     * Each id comes from portrait.itemId(). All eight use the same stack size and default
     * fireworks component as the sparkle firework.
     */
    public static final Item CHRISM_FIREWORK = registerSkinFirework(SkinFacePortrait.CHRISM);
    public static final Item KANINSCHEUN_FIREWORK = registerSkinFirework(SkinFacePortrait.KANINSCHEUN);
    public static final Item POUPOUTAIN_FIREWORK = registerSkinFirework(SkinFacePortrait.POUPOUTAIN);
    public static final Item LBEAST_FIREWORK = registerSkinFirework(SkinFacePortrait.LBEAST);
    public static final Item CREVEFOREST_FIREWORK = registerSkinFirework(SkinFacePortrait.CREVEFOREST);
    public static final Item SACDCHIPS_FIREWORK = registerSkinFirework(SkinFacePortrait.SACDCHIPS);
    public static final Item VASELLINE_FIREWORK = registerSkinFirework(SkinFacePortrait.VASELLINE);
    public static final Item DUNCAN_FIREWORK = registerSkinFirework(SkinFacePortrait.DUNCAN);

    /**
     * Guards initialize() so the break listener is registered only once; a second listener would
     * roll loot twice for each broken lucky block.
     */
    private static boolean initialized;

    private OnlyFunRegistries() {
    }

    /**
     * This switch expression has no default branch, so adding an OnlyFunSource constant without a
     * case here stops the code from compiling. LUCKY_BLOCK maps to the block's item form.
     */
    public static Item lootbox(OnlyFunSource source) {
        return switch (source) {
            case NORMAL_LOOTBOX -> NORMAL_LOOTBOX;
            case CAPE_LOOTBOX -> CAPE_LOOTBOX;
            case SPAWN_EGG_LOOTBOX -> SPAWN_EGG_LOOTBOX;
            case ANOMALY_LOOTBOX -> ANOMALY_LOOTBOX;
            case LUCKY_BLOCK -> LUCKY_BLOCK.asItem();
        };
    }

    /**
     * Builds a new array on every call, so a caller that changes it affects nothing else. The
     * sparkle firework comes first, followed by the eight portrait fireworks in field order.
     */
    public static Item[] skinFireworks() {
        return new Item[]{
                NOURRA_FIREWORK,
                CHRISM_FIREWORK,
                KANINSCHEUN_FIREWORK,
                POUPOUTAIN_FIREWORK,
                LBEAST_FIREWORK,
                CREVEFOREST_FIREWORK,
                SACDCHIPS_FIREWORK,
                VASELLINE_FIREWORK,
                DUNCAN_FIREWORK
        };
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Observation tardive : réagit une fois la casse du bloc terminée.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // `state` is the block state from before the break, so the check still works after the
            // block is gone. Client levels, non-server players and spectators are filtered out, so
            // loot rolls only for a real server-side player.
            if (state.getBlock() == LUCKY_BLOCK
                    && level instanceof ServerLevel serverLevel
                    && player instanceof ServerPlayer serverPlayer
                    && !serverPlayer.isSpectator()) {
                OnlyFunGenerator.roll(serverLevel, pos, serverPlayer, OnlyFunSource.LUCKY_BLOCK);
            }
        });

        OnlyFunMod.LOGGER.debug("[{}] Item and block registries initialized.", "Only Fun");
    }

    private static Item registerSkinFirework(SkinFacePortrait portrait) {
        return registerItem(
                portrait.itemId(),
                properties -> new SkinFaceFireworkItem(
                        portrait,
                        properties
                                .stacksTo(64)
                                .component(
                                        DataComponents.FIREWORKS,
                                        SkinFaceFireworkExplosions.defaultFireworks()
                                )
                )
        );
    }

    /**
     * The same key is used for setId and for registration, so the item's own id and its registry
     * entry always match.
     */
    private static Item registerItem(String path, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, OnlyFunMod.id(path));
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                factory.apply(new Item.Properties().setId(key))
        );
    }

    /**
     * Lootboxes stack to 16, and the glint override set to true makes them always render with the
     * enchantment shimmer.
     */
    private static Item registerLootbox(String path, OnlyFunSource source) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, OnlyFunMod.id(path));
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new LootboxItem(
                        source,
                        new Item.Properties()
                                .stacksTo(16)
                                .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
                                .setId(key)
                )
        );
    }

    /**
     * The block and its item share one path, e.g. "lucky_block" gives a block key and an item key
     * with that same path under the mod's namespace.
     */
    private static Block registerBlock(
            String path,
            Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties,
            boolean item
    ) {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, OnlyFunMod.id(path));
        Block block = factory.apply(properties.setId(blockKey));

        // The BlockItem wraps the block instance before the block itself is registered.
        // useBlockDescriptionPrefix makes the item use the block's translation key.
        if (item) {
            ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, OnlyFunMod.id(path));
            Registry.register(
                    BuiltInRegistries.ITEM,
                    itemKey,
                    new BlockItem(
                            block,
                            new Item.Properties()
                                    .setId(itemKey)
                                    .useBlockDescriptionPrefix()
                    )
            );
        }

        // Registers the block last and returns the registered block, which is the value the caller
        // stores.
        return Registry.register(BuiltInRegistries.BLOCK, blockKey, block);
    }
}
