// Stand-in for Minecraft 26.1.2's BlockEntityTypes: the vanilla block entity types the mods name, each registered under its id.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    public static final BlockEntityType<SignBlockEntity> SIGN =
            register("sign", SignBlockEntity::new, Blocks.OAK_SIGN, Blocks.OAK_WALL_SIGN,
                    Blocks.PALE_OAK_SIGN, Blocks.PALE_OAK_WALL_SIGN);
    public static final BlockEntityType<HangingSignBlockEntity> HANGING_SIGN =
            register("hanging_sign", HangingSignBlockEntity::new, Blocks.OAK_HANGING_SIGN, Blocks.OAK_WALL_HANGING_SIGN);
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new, Blocks.CHEST, Blocks.TRAPPED_CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", BarrelBlockEntity::new, Blocks.BARREL);
    public static final BlockEntityType<SpawnerBlockEntity> MOB_SPAWNER = register("mob_spawner", SpawnerBlockEntity::new);
    public static final BlockEntityType<TrialSpawnerBlockEntity> TRIAL_SPAWNER =
            register("trial_spawner", TrialSpawnerBlockEntity::new);
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern", LecternBlockEntity::new, Blocks.LECTERN);
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = register("jukebox", JukeboxBlockEntity::new, Blocks.JUKEBOX);

    private BlockEntityTypes() {
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new BlockEntityType<>(factory, Set.of(blocks)));
    }
}
