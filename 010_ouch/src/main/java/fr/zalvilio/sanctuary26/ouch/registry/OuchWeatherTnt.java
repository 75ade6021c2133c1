/*
 * Registers the weather TNT under three ids: the ouch id, a redstoner id and a standalone
 * weather_tnt id. Each id gets its own block, block item and entity type. The blocks are declared
 * before the items because each item wraps its block. Only the ouch-id entity type is saved with
 * the world; the two alias types use noSave. initialize() then gives every block a dispenser
 * behaviour that primes the block the dispenser faces instead of dropping the item.
 */
package fr.zalvilio.sanctuary26.ouch.registry;

import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.ouch.block.WeatherTntBlock;
import fr.zalvilio.sanctuary26.ouch.entity.WeatherTntEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.OptionalDispenseItemBehavior;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers the weather TNT block, item and entity under the ouch id, plus redstoner and
 * standalone compatibility aliases.
 */
public final class OuchWeatherTnt {
    public static final Identifier REDSTONER_COMPAT_ID = Identifier.fromNamespaceAndPath(
            "redstoner",
            "weather_tnt"
    );

    public static final Identifier LEGACY_ID = Identifier.fromNamespaceAndPath(
            "weather_tnt",
            "weather_tnt"
    );

    /**
     * The ouch-id block, item and entity are the primary set that the creative tab uses. The other
     * two sets register the same classes under the alias ids.
     */
    public static final WeatherTntBlock BLOCK = registerBlock(OuchMod.id("weather_tnt"));
    public static final WeatherTntBlock REDSTONER_COMPAT_BLOCK = registerBlock(
            REDSTONER_COMPAT_ID
    );
    public static final WeatherTntBlock LEGACY_BLOCK = registerBlock(LEGACY_ID);
    public static final Item ITEM =
            registerBlockItem(OuchMod.id("weather_tnt"), BLOCK);
    public static final Item REDSTONER_COMPAT_ITEM =
            registerBlockItem(REDSTONER_COMPAT_ID, REDSTONER_COMPAT_BLOCK);
    public static final Item LEGACY_ITEM =
            registerBlockItem(LEGACY_ID, LEGACY_BLOCK);
    /**
     * Passing false keeps this entity type saveable. The two aliases below pass true, so their
     * primed entities are not written to disk.
     */
    public static final EntityType<WeatherTntEntity> ENTITY =
            registerEntity(OuchMod.id("weather_tnt"), false);
    public static final EntityType<WeatherTntEntity> REDSTONER_COMPAT_ENTITY =
            registerEntity(REDSTONER_COMPAT_ID, true);
    public static final EntityType<WeatherTntEntity> LEGACY_ENTITY =
            registerEntity(LEGACY_ID, true);
    private static boolean initialized;

    private OuchWeatherTnt() {}

    /**
     * The flag keeps the three dispenser behaviours from being registered twice.
     */
    public static void initialize() {
        if (initialized) return;
        initialized = true;
        registerDispenser(BLOCK);
        registerDispenser(REDSTONER_COMPAT_BLOCK);
        registerDispenser(LEGACY_BLOCK);
        OuchMod.LOGGER.info(
                "[{}] Weather TNT owns ouch:weather_tnt with redstoner and standalone compatibility aliases.",
                "Ouch"
        );
    }

    private static WeatherTntBlock registerBlock(Identifier id) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        // The block copies every property of vanilla TNT and changes only its map colour, then
        // binds the key.
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.ofFullCopy(Blocks.TNT)
                .mapColor(MapColor.DIAMOND)
                .setId(key);
        return Registry.register(
                BuiltInRegistries.BLOCK,
                key,
                new WeatherTntBlock(properties)
        );
    }

    private static Item registerBlockItem(Identifier id, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(key))
        );
    }

    private static EntityType<WeatherTntEntity> registerEntity(Identifier id, boolean transientEntity) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, id);
        // The size of 0.98 blocks is set on all three entity types. They are tracked within 10
        // chunks and synced every 10 ticks.
        EntityType.Builder<WeatherTntEntity> builder =
                EntityType.Builder.<WeatherTntEntity>of(WeatherTntEntity::new, MobCategory.MISC)
                        .sized(0.98F, 0.98F)
                        .clientTrackingRange(10)
                        .updateInterval(10);
        if (transientEntity) {
            builder.noSave();
        }
        return Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                key,
                builder.build(key)
        );
    }

    private static void registerDispenser(Block block) {
        DispenserBlock.registerBehavior(block, new OptionalDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                // The target is the block directly in front of the dispenser. For example, a
                // dispenser at (10,64,10) facing north primes (10,64,9).
                Direction direction = source.state().getValue(DispenserBlock.FACING);
                BlockPos pos = source.pos().relative(direction);
                // WeatherTntBlock.prime reports whether priming happened. That result sets the
                // dispenser's success or failure feedback, and an item is used up only on success.
                boolean primed = WeatherTntBlock.prime(source.level(), pos);
                setSuccess(primed);
                if (primed) {
                    stack.shrink(1);
                }
                return stack;
            }
        });
    }
}
