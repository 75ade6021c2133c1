/*
 * Registers the mod's game objects through static field initializers, so they enter the registries
 * when the class first loads: a UUID data component, the delivery box block with its item and
 * block entity type, three tiered quest sign sets, a quest request sign set and a seat entity
 * type. Field order matters, because later initializers read earlier fields, such as DELIVERY_BOX
 * in its item and block entity type. initialize then does one-time wiring: it lets the vanilla
 * sign block entity accept the custom sign blocks and adds the items to a creative tab.
 * questBoardTier and isQuestRequestSign recognise those sign blocks by identity.
 */
package fr.zalvilio.sanctuary26.sanctuary.registry;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapes;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlock;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlockEntity;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardTier;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestRequestSignItem;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestSignItem;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityType;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;

public final class SanctuaryRegistries {
	public static final Identifier BACKROOM_LOSS_ID = SanctuaryMod.id("backroom_loss_id");
	/**
	 * Item data component holding one UUID, saved with the item and synced to clients;
	 * cacheEncoding keeps its encoded form cached.
	 */
	public static final DataComponentType<UUID> BACKROOM_LOSS_COMPONENT = Registry.register(
		BuiltInRegistries.DATA_COMPONENT_TYPE,
		BACKROOM_LOSS_ID,
		DataComponentType.<UUID>builder()
			.persistent(UUIDUtil.CODEC)
			.networkSynchronized(UUIDUtil.STREAM_CODEC)
			.cacheEncoding()
			.build()
	);
	public static final Identifier DELIVERY_BOX_ID = SanctuaryMod.id("delivery_box");
	/**
	 * Hardness 3.5 and blast resistance 6.0; with requiresCorrectToolForDrops, breaking it with
	 * the wrong tool drops nothing.
	 */
	public static final DeliveryBoxBlock DELIVERY_BOX = registerBlock(
		DELIVERY_BOX_ID,
		DeliveryBoxBlock::new,
		BlockBehaviour.Properties.of()
			.mapColor(MapColor.METAL)
			.requiresCorrectToolForDrops()
			.strength(3.5F, 6.0F)
			.sound(SoundType.METAL)
			.setId(blockKey(DELIVERY_BOX_ID))
	);
	public static final Item DELIVERY_BOX_ITEM = registerBlockItem(DELIVERY_BOX_ID, DELIVERY_BOX);
	/**
	 * The type is valid only on DELIVERY_BOX, which must already be initialized when this field
	 * runs.
	 */
	public static final BlockEntityType<DeliveryBoxBlockEntity> DELIVERY_BOX_BLOCK_ENTITY = Registry.register(
		BuiltInRegistries.BLOCK_ENTITY_TYPE,
		DELIVERY_BOX_ID,
		FabricBlockEntityTypeBuilder.create(
			DeliveryBoxBlockEntity::new,
			DELIVERY_BOX
		).build()
	);
	/**
	 * Each call registers two blocks and one item; the material forms ids such as
	 * emerald_quest_sign and emerald_quest_wall_sign.
	 */
	public static final QuestSignSet EMERALD_QUEST_SIGN = registerQuestSign("emerald", QuestBoardTier.EMERALD);
	public static final QuestSignSet RUBY_QUEST_SIGN = registerQuestSign("ruby", QuestBoardTier.RUBY);
	public static final QuestSignSet SAPPHIRE_QUEST_SIGN = registerQuestSign("sapphire", QuestBoardTier.SAPPHIRE);
	public static final QuestRequestSignSet QUEST_REQUEST_SIGN = registerQuestRequestSign();
	public static final Identifier SEAT_ID = SanctuaryMod.id("seat");
	public static final ResourceKey<EntityType<?>> SEAT_KEY = ResourceKey.create(Registries.ENTITY_TYPE, SEAT_ID);
	/**
	 * Hitbox of 0.01 by 0.01, client tracking range of 8 chunks and position updates every tick;
	 * it is kept out of the summon command and has no loot table.
	 */
	public static final EntityType<SanctuarySeatEntity> SEAT = Registry.register(
		BuiltInRegistries.ENTITY_TYPE,
		SEAT_KEY,
		EntityType.Builder.<SanctuarySeatEntity>of(SanctuarySeatEntity::new, MobCategory.MISC)
			.sized(0.01F, 0.01F)
			.clientTrackingRange(8)
			.updateInterval(1)
			.noSummon()
			.noLootTable()
			.build(SEAT_KEY)
	);
	/**
	 * Set by the first initialize call, so any later call returns at once and does not add the
	 * blocks or tab entries again.
	 */
	private static boolean initialized;

	private SanctuaryRegistries() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}

		initialized = true;
		SanctuaryCapes.initialize();
		// The cast relies on the Fabric API interface on block entity types. Without these
		// additions, the vanilla sign block entity type would not accept the custom sign blocks.
		FabricBlockEntityType signType = (FabricBlockEntityType) BlockEntityTypes.SIGN;
		for (QuestSignSet signs : questSigns()) {
			signType.addValidBlock(signs.standing());
			signType.addValidBlock(signs.wall());
		}
		signType.addValidBlock(QUEST_REQUEST_SIGN.standing());
		signType.addValidBlock(QUEST_REQUEST_SIGN.wall());
		// Appends the delivery box, the tier sign items in emerald, ruby, sapphire order, and then
		// the request sign to the vanilla functional blocks tab.
		CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "functional_blocks")))
			.register(entries -> {
				entries.accept(DELIVERY_BOX_ITEM);
				questSigns().forEach(signs -> entries.accept(signs.item()));
				entries.accept(QUEST_REQUEST_SIGN.item());
			});
		SanctuaryMod.LOGGER.debug("[{}] Registry hub initialized with seat, mailbox and quest signs.", "Sanctuary");
	}

	/**
	 * Returns a new immutable list in tier order on each call; initialize and questBoardTier both
	 * iterate it.
	 */
	public static List<QuestSignSet> questSigns() {
		return List.of(EMERALD_QUEST_SIGN, RUBY_QUEST_SIGN, SAPPHIRE_QUEST_SIGN);
	}

	/**
	 * Compares by identity with both the standing and wall block of each set; any other block,
	 * including the request signs, gives null.
	 */
	public static QuestBoardTier questBoardTier(Block block) {
		for (QuestSignSet signs : questSigns()) {
			if (block == signs.standing() || block == signs.wall()) {
				return signs.tier();
			}
		}
		return null;
	}

	public static boolean isQuestRequestSign(Block block) {
		return block == QUEST_REQUEST_SIGN.standing() || block == QUEST_REQUEST_SIGN.wall();
	}

	/**
	 * Both blocks use the oak wood type and copy oak sign properties, changing only the map colour
	 * to metal. The item is registered under the standing id and receives both blocks.
	 */
	private static QuestSignSet registerQuestSign(String material, QuestBoardTier tier) {
		Identifier standingId = SanctuaryMod.id(material + "_quest_sign");
		Identifier wallId = SanctuaryMod.id(material + "_quest_wall_sign");
		StandingSignBlock standing = registerBlock(standingId, properties -> new StandingSignBlock(WoodType.OAK, properties),
			BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SIGN)
				.mapColor(MapColor.METAL)
				.setId(blockKey(standingId)));
		WallSignBlock wall = registerBlock(wallId, properties -> new WallSignBlock(WoodType.OAK, properties),
			BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_SIGN)
				.mapColor(MapColor.METAL)
				.setId(blockKey(wallId)));
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, standingId);
		Item item = Registry.register(
			BuiltInRegistries.ITEM,
			itemKey,
			new QuestSignItem(tier, standing, wall, new Item.Properties().useBlockDescriptionPrefix().setId(itemKey))
		);
		return new QuestSignSet(tier, standingId, wallId, standing, wall, item);
	}

	/**
	 * Same steps as registerQuestSign, but with fixed ids, a pink map colour and no tier.
	 */
	private static QuestRequestSignSet registerQuestRequestSign() {
		Identifier standingId = SanctuaryMod.id("quest_request_sign");
		Identifier wallId = SanctuaryMod.id("quest_request_wall_sign");
		StandingSignBlock standing = registerBlock(standingId, properties -> new StandingSignBlock(WoodType.OAK, properties),
			BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SIGN)
				.mapColor(MapColor.COLOR_PINK)
				.setId(blockKey(standingId)));
		WallSignBlock wall = registerBlock(wallId, properties -> new WallSignBlock(WoodType.OAK, properties),
			BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_SIGN)
				.mapColor(MapColor.COLOR_PINK)
				.setId(blockKey(wallId)));
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, standingId);
		Item item = Registry.register(
			BuiltInRegistries.ITEM,
			itemKey,
			new QuestRequestSignItem(standing, wall, new Item.Properties().useBlockDescriptionPrefix().setId(itemKey))
		);
		return new QuestRequestSignSet(standingId, wallId, standing, wall, item);
	}

	/**
	 * The properties must already carry setId(blockKey(id)), as every caller sets, because the
	 * block is registered under that same key.
	 */
	private static <T extends Block> T registerBlock(Identifier id, Function<BlockBehaviour.Properties, T> factory,
		BlockBehaviour.Properties properties) {
		return Registry.register(BuiltInRegistries.BLOCK, blockKey(id), factory.apply(properties));
	}

	/**
	 * The item key reuses the block's id, so the block and its item share one name.
	 */
	private static Item registerBlockItem(Identifier id, Block block) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
		return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(key)));
	}

	private static ResourceKey<Block> blockKey(Identifier id) {
		return ResourceKey.create(Registries.BLOCK, id);
	}

	/**
	 * Holds one tier's blocks and item; standingId also names the item.
	 */
	public record QuestSignSet(
		QuestBoardTier tier,
		Identifier standingId,
		Identifier wallId,
		StandingSignBlock standing,
		WallSignBlock wall,
		Item item
	) {
	}

	public record QuestRequestSignSet(
		Identifier standingId,
		Identifier wallId,
		StandingSignBlock standing,
		WallSignBlock wall,
		Item item
	) {
	}
}
