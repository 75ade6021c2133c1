/*
 * Registers two block entity types as static fields when the class loads: one shared by the mirror
 * and every rainbow block, and one for the safe block. Building these fields reads
 * AnotherWorldBlocks, so those blocks must already exist when this class is first touched.
 * initialize then lets the vanilla sign and hanging-sign block entity types accept the signs of
 * four wood families, and logs.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.block.entity.SafeVaultBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityType;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;

public final class AnotherWorldBlockEntities {
	public static final BlockEntityType<MirrorBlockEntity> MIRROR = registerMirror();
	public static final BlockEntityType<SafeVaultBlockEntity> SAFE_VAULT = Registry.register(
		BuiltInRegistries.BLOCK_ENTITY_TYPE,
		AnotherWorldMod.id("safe_vault"),
		FabricBlockEntityTypeBuilder.create(SafeVaultBlockEntity::new, AnotherWorldBlocks.SAFE_BLOCK).build()
	);

	private AnotherWorldBlockEntities() {
	}

	public static void initialize() {
		List<AnotherWorldBlocks.WoodFamily> families = List.of(
			AnotherWorldBlocks.LAVENDER,
			AnotherWorldBlocks.EBONY,
			AnotherWorldBlocks.MOSSY,
			AnotherWorldBlocks.BLUEBERRY
		);
		// Vanilla sign types are extended through Fabric's interface so they accept the custom signs.
		FabricBlockEntityType signType = (FabricBlockEntityType) BlockEntityTypes.SIGN;
		FabricBlockEntityType hangingSignType = (FabricBlockEntityType) BlockEntityTypes.HANGING_SIGN;
		// Each family adds its standing and wall variants to each of the two types, four blocks
		// per family and sixteen in all.
		families.forEach(family -> {
			signType.addValidBlock(family.sign());
			signType.addValidBlock(family.wallSign());
			hangingSignType.addValidBlock(family.hangingSign());
			hangingSignType.addValidBlock(family.wallHangingSign());
		});
		AnotherWorldMod.LOGGER.debug("[{}] Mirror, safe-vault and custom sign block entities registered.", "Another World");
	}

	private static BlockEntityType<MirrorBlockEntity> registerMirror() {
		// The mirror comes first, then each rainbow block in the map's iteration order. All of
		// them share the one type registered under the id 'mirror'.
		List<Block> blocks = new ArrayList<>();
		blocks.add(AnotherWorldBlocks.MIRROR);
		blocks.addAll(AnotherWorldBlocks.RAINBOW_BLOCKS.values());
		return Registry.register(
			BuiltInRegistries.BLOCK_ENTITY_TYPE,
			AnotherWorldMod.id("mirror"),
			FabricBlockEntityTypeBuilder.create(MirrorBlockEntity::new, blocks.toArray(Block[]::new)).build()
		);
	}
}
