/*
 * Registers blocks, block items, block-entity types and one creative tab as static field
 * initializers. Java runs these top to bottom when the class is first used, so each field may only
 * use fields declared above it: items wrap blocks registered earlier, and block-entity types list
 * those blocks. Five of the blocks (eight-bit computer, controller, personal computer, drawer,
 * particuleur) have a twin under another namespace, built from the same classes. The
 * xxxBlockEntityType lookups choose the twin's type from a block state. initialize is guarded to
 * run once; it adds the trophy signs to the vanilla sign block-entity type and installs the drawer
 * left-click listener.
 */
package fr.zalvilio.sanctuary26.redstoner.registry;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.block.ComputerBlock;
import fr.zalvilio.sanctuary26.redstoner.block.DrawerBlock;
import fr.zalvilio.sanctuary26.redstoner.block.ParticuleurBlock;
import fr.zalvilio.sanctuary26.redstoner.block.PersonalComputerBlock;
import fr.zalvilio.sanctuary26.redstoner.block.StorageTerminalBlock;
import fr.zalvilio.sanctuary26.redstoner.block.TrophyPanelBlock;
import fr.zalvilio.sanctuary26.redstoner.block.entity.ComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.DrawerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.ParticuleurBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.TrophyPanelBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophySignItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityType;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;

public final class RedStonerRegistries {
    /**
     * Identifiers outside the redstoner namespace. Each one gets its own block and item, and all
     * but the controller also get their own block-entity type. This way content stored under these
     * keys still resolves to a registered entry.
     */
    private static final Identifier LEGACY_COMPUTER_ID =
            Identifier.fromNamespaceAndPath("redstone_computer", "redstone_computer");
    private static final Identifier LEGACY_CONTROLLER_ID =
            Identifier.fromNamespaceAndPath("redstone_computer", "redstone_controller");
    private static final Identifier LEGACY_PERSONAL_ID =
            Identifier.fromNamespaceAndPath("redstone_computer", "personal_computer");
    private static final Identifier LEGACY_DRAWER_ID =
            Identifier.fromNamespaceAndPath("drawer", "drawer");
    private static final Identifier LEGACY_PARTICULEUR_ID =
            Identifier.fromNamespaceAndPath("particuleur", "particuleur");

    /**
     * The eight-bit computer and the controller are both plain ComputerBlock instances that differ
     * only in identifier and map color. isController below tells them apart by block identity.
     */
    public static final ComputerBlock EIGHT_BIT_COMPUTER = registerBlock(
            RedStonerMod.id("eight_bit_computer"),
            ComputerBlock::new,
            computerProperties(RedStonerMod.id("eight_bit_computer"), MapColor.COLOR_RED)
    );

    public static final ComputerBlock CONTROLLER = registerBlock(
            RedStonerMod.id("controller"),
            ComputerBlock::new,
            computerProperties(RedStonerMod.id("controller"), MapColor.COLOR_BLUE)
    );

    public static final PersonalComputerBlock PERSONAL_COMPUTER = registerBlock(
            RedStonerMod.id("personal_computer"),
            PersonalComputerBlock::new,
            computerProperties(RedStonerMod.id("personal_computer"), MapColor.COLOR_GREEN)
    );

    public static final DrawerBlock DRAWER = registerBlock(
            RedStonerMod.id("drawer"),
            DrawerBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .ignitedByLava()
                    .setId(blockKey(RedStonerMod.id("drawer")))
    );

    public static final ParticuleurBlock PARTICULEUR = registerBlock(
            RedStonerMod.id("particuleur"),
            ParticuleurBlock::new,
            particuleurProperties(RedStonerMod.id("particuleur"))
    );

    /**
     * Unlike the computers, the storage terminal is marked noOcclusion, so it is not treated as
     * hiding neighbouring faces.
     */
    public static final StorageTerminalBlock STORAGE_TERMINAL = registerBlock(
            RedStonerMod.id("storage_terminal"),
            StorageTerminalBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(4.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(blockKey(RedStonerMod.id("storage_terminal")))
    );

    /**
     * The trophy panel block keeps a block-entity type below but gets no item in this class. The
     * trophy_panel item identifier places the sign pair instead.
     */
    public static final TrophyPanelBlock TROPHY_PANEL = registerBlock(
            RedStonerMod.id("trophy_panel"),
            TrophyPanelBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0F)
                    .sound(SoundType.WOOD)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .setId(blockKey(RedStonerMod.id("trophy_panel")))
    );

    /**
     * Both trophy signs copy the pale-oak sign properties, use the pale-oak wood type and recolor
     * the map to snow. initialize adds both to the vanilla sign block-entity type's valid blocks,
     * so sign block entities can exist in them.
     */
    public static final StandingSignBlock TROPHY_SIGN = registerBlock(
            RedStonerMod.id("trophy_sign"),
            properties -> new StandingSignBlock(WoodType.PALE_OAK, properties),
            BlockBehaviour.Properties.ofFullCopy(Blocks.PALE_OAK_SIGN)
                    .mapColor(MapColor.SNOW)
                    .setId(blockKey(RedStonerMod.id("trophy_sign")))
    );

    public static final WallSignBlock TROPHY_WALL_SIGN = registerBlock(
            RedStonerMod.id("trophy_wall_sign"),
            properties -> new WallSignBlock(WoodType.PALE_OAK, properties),
            BlockBehaviour.Properties.ofFullCopy(Blocks.PALE_OAK_WALL_SIGN)
                    .mapColor(MapColor.SNOW)
                    .setId(blockKey(RedStonerMod.id("trophy_wall_sign")))
    );

    /**
     * The legacy blocks are built exactly like their redstoner counterparts, with the same classes
     * and property helpers; only their identifiers differ.
     */
    public static final ComputerBlock LEGACY_EIGHT_BIT_COMPUTER = registerBlock(
            LEGACY_COMPUTER_ID,
            ComputerBlock::new,
            computerProperties(LEGACY_COMPUTER_ID, MapColor.COLOR_RED)
    );

    public static final ComputerBlock LEGACY_CONTROLLER = registerBlock(
            LEGACY_CONTROLLER_ID,
            ComputerBlock::new,
            computerProperties(LEGACY_CONTROLLER_ID, MapColor.COLOR_BLUE)
    );

    public static final PersonalComputerBlock LEGACY_PERSONAL_COMPUTER = registerBlock(
            LEGACY_PERSONAL_ID,
            PersonalComputerBlock::new,
            computerProperties(LEGACY_PERSONAL_ID, MapColor.COLOR_GREEN)
    );

    public static final DrawerBlock LEGACY_DRAWER = registerBlock(
            LEGACY_DRAWER_ID,
            DrawerBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .ignitedByLava()
                    .setId(blockKey(LEGACY_DRAWER_ID))
    );

    public static final ParticuleurBlock LEGACY_PARTICULEUR = registerBlock(
            LEGACY_PARTICULEUR_ID,
            ParticuleurBlock::new,
            particuleurProperties(LEGACY_PARTICULEUR_ID)
    );

    /**
     * Each block item is registered under the same identifier as its block, so the item and block
     * keys line up.
     */
    public static final Item EIGHT_BIT_COMPUTER_ITEM =
            registerBlockItem(RedStonerMod.id("eight_bit_computer"), EIGHT_BIT_COMPUTER);
    public static final Item CONTROLLER_ITEM =
            registerBlockItem(RedStonerMod.id("controller"), CONTROLLER);
    public static final Item PERSONAL_COMPUTER_ITEM =
            registerBlockItem(RedStonerMod.id("personal_computer"), PERSONAL_COMPUTER);
    public static final Item DRAWER_ITEM =
            registerBlockItem(RedStonerMod.id("drawer"), DRAWER);
    public static final Item PARTICULEUR_ITEM =
            registerBlockItem(RedStonerMod.id("particuleur"), PARTICULEUR);
    public static final Item STORAGE_TERMINAL_ITEM =
            registerBlockItem(RedStonerMod.id("storage_terminal"), STORAGE_TERMINAL);
    public static final Item TROPHY_PANEL_ITEM = registerTrophySignItem();

    public static final Item LEGACY_EIGHT_BIT_COMPUTER_ITEM =
            registerBlockItem(LEGACY_COMPUTER_ID, LEGACY_EIGHT_BIT_COMPUTER);
    public static final Item LEGACY_CONTROLLER_ITEM =
            registerBlockItem(LEGACY_CONTROLLER_ID, LEGACY_CONTROLLER);
    public static final Item LEGACY_PERSONAL_COMPUTER_ITEM =
            registerBlockItem(LEGACY_PERSONAL_ID, LEGACY_PERSONAL_COMPUTER);
    public static final Item LEGACY_DRAWER_ITEM =
            registerBlockItem(LEGACY_DRAWER_ID, LEGACY_DRAWER);
    public static final Item LEGACY_PARTICULEUR_ITEM =
            registerBlockItem(LEGACY_PARTICULEUR_ID, LEGACY_PARTICULEUR);

    /**
     * One type serves both the eight-bit computer and the controller, because registerBlockEntity
     * accepts several valid blocks. The legacy pair gets its own type bound to the legacy blocks.
     */
    public static final BlockEntityType<ComputerBlockEntity> COMPUTER_BLOCK_ENTITY =
            registerBlockEntity(
                    RedStonerMod.id("computer"),
                    ComputerBlockEntity::new,
                    EIGHT_BIT_COMPUTER,
                    CONTROLLER
            );

    public static final BlockEntityType<ComputerBlockEntity> LEGACY_COMPUTER_BLOCK_ENTITY =
            registerBlockEntity(
                    LEGACY_COMPUTER_ID,
                    ComputerBlockEntity::new,
                    LEGACY_EIGHT_BIT_COMPUTER,
                    LEGACY_CONTROLLER
            );

    public static final BlockEntityType<PersonalComputerBlockEntity> PERSONAL_COMPUTER_BLOCK_ENTITY =
            registerBlockEntity(
                    RedStonerMod.id("personal_computer"),
                    PersonalComputerBlockEntity::new,
                    PERSONAL_COMPUTER
            );

    public static final BlockEntityType<PersonalComputerBlockEntity> LEGACY_PERSONAL_COMPUTER_BLOCK_ENTITY =
            registerBlockEntity(
                    LEGACY_PERSONAL_ID,
                    PersonalComputerBlockEntity::new,
                    LEGACY_PERSONAL_COMPUTER
            );

    public static final BlockEntityType<DrawerBlockEntity> DRAWER_BLOCK_ENTITY =
            registerBlockEntity(
                    RedStonerMod.id("drawer"),
                    DrawerBlockEntity::new,
                    DRAWER
            );

    public static final BlockEntityType<DrawerBlockEntity> LEGACY_DRAWER_BLOCK_ENTITY =
            registerBlockEntity(
                    LEGACY_DRAWER_ID,
                    DrawerBlockEntity::new,
                    LEGACY_DRAWER
            );

    public static final BlockEntityType<ParticuleurBlockEntity>
            PARTICULEUR_BLOCK_ENTITY = registerBlockEntity(
                    RedStonerMod.id("particuleur"),
                    ParticuleurBlockEntity::new,
                    PARTICULEUR
            );

    public static final BlockEntityType<ParticuleurBlockEntity>
            LEGACY_PARTICULEUR_BLOCK_ENTITY = registerBlockEntity(
                    LEGACY_PARTICULEUR_ID,
                    ParticuleurBlockEntity::new,
                    LEGACY_PARTICULEUR
            );

    public static final BlockEntityType<TrophyPanelBlockEntity> TROPHY_PANEL_BLOCK_ENTITY =
            registerBlockEntity(
                    RedStonerMod.id("trophy_panel"),
                    TrophyPanelBlockEntity::new,
                    TROPHY_PANEL
            );

    /**
     * The tab lists five items; the personal computer, the drawer and every legacy item are
     * registered but not shown. The icon is a supplier, so CONTROLLER_ITEM is only read when the
     * icon is requested.
     */
    public static final CreativeModeTab CREATIVE_TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, RedStonerMod.id("redstoner")),
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.redstoner.redstoner"))
                    .icon(() -> new ItemStack(CONTROLLER_ITEM))
                    .displayItems((parameters, output) -> {
                        output.accept(EIGHT_BIT_COMPUTER_ITEM);
                        output.accept(CONTROLLER_ITEM);
                        output.accept(PARTICULEUR_ITEM);
                        output.accept(STORAGE_TERMINAL_ITEM);
                        output.accept(TROPHY_PANEL_ITEM);
                    })
                    .build()
    );

    /**
     * Set by the first initialize call. Without it, a second call would register the drawer
     * listener again, and one left-click would then extract twice.
     */
    private static boolean initialized;

    private RedStonerRegistries() {
    }

    /**
     * Any call here first runs the static initializers above, so every field used below is already
     * registered.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // The vanilla sign type is cast to Fabric's FabricBlockEntityType to reach addValidBlock,
        // which extends its valid-block set with the two trophy signs.
        FabricBlockEntityType signType = (FabricBlockEntityType) BlockEntityTypes.SIGN;
        signType.addValidBlock(TROPHY_SIGN);
        signType.addValidBlock(TROPHY_WALL_SIGN);
        registerDrawerAttack();

        RedStonerMod.LOGGER.info(
                "[{}] Registered the vanilla trophy-sign pair and retained the old panel for migration.",
                "Red-Stoner"
        );
    }

    /**
     * True for either trophy sign variant, compared by block identity; the TROPHY_PANEL block is
     * not included.
     */
    public static boolean isTrophySign(Block block) {
        return block == TROPHY_SIGN || block == TROPHY_WALL_SIGN;
    }

    /**
     * Matches both the redstoner and the legacy controller. This identity check is what separates
     * a controller from an eight-bit computer, since both are ComputerBlock.
     */
    public static boolean isController(BlockState state) {
        return state.is(CONTROLLER) || state.is(LEGACY_CONTROLLER);
    }

    /**
     * Returns the legacy type only for the two legacy computer blocks; any other state gets
     * COMPUTER_BLOCK_ENTITY, even one that is not a computer at all. Example: a LEGACY_CONTROLLER
     * state yields LEGACY_COMPUTER_BLOCK_ENTITY, while a CONTROLLER state yields
     * COMPUTER_BLOCK_ENTITY.
     */
    public static BlockEntityType<ComputerBlockEntity> computerBlockEntityType(BlockState state) {
        return state.is(LEGACY_EIGHT_BIT_COMPUTER) || state.is(LEGACY_CONTROLLER)
                ? LEGACY_COMPUTER_BLOCK_ENTITY
                : COMPUTER_BLOCK_ENTITY;
    }

    /**
     * Same rule as computerBlockEntityType: only the legacy personal computer maps to the legacy
     * type, and every other state maps to the redstoner one.
     */
    public static BlockEntityType<PersonalComputerBlockEntity> personalComputerBlockEntityType(BlockState state) {
        return state.is(LEGACY_PERSONAL_COMPUTER)
                ? LEGACY_PERSONAL_COMPUTER_BLOCK_ENTITY
                : PERSONAL_COMPUTER_BLOCK_ENTITY;
    }

    /**
     * Only LEGACY_DRAWER picks the legacy drawer type; every other state falls through to
     * DRAWER_BLOCK_ENTITY.
     */
    public static BlockEntityType<DrawerBlockEntity> drawerBlockEntityType(BlockState state) {
        return state.is(LEGACY_DRAWER)
                ? LEGACY_DRAWER_BLOCK_ENTITY
                : DRAWER_BLOCK_ENTITY;
    }

    public static BlockEntityType<ParticuleurBlockEntity>
            particuleurBlockEntityType(BlockState state) {
        return state.is(LEGACY_PARTICULEUR)
                ? LEGACY_PARTICULEUR_BLOCK_ENTITY
                : PARTICULEUR_BLOCK_ENTITY;
    }

    /**
     * Shared by every computer block, redstoner and legacy. Pass the same identifier here and to
     * registerBlock, so that the key recorded by setId matches the key the block is registered
     * under.
     */
    private static BlockBehaviour.Properties computerProperties(Identifier id, MapColor color) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(4.0F, 6.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .setId(blockKey(id));
    }

    /**
     * Shared by the redstoner and legacy particuleur, with the same identifier rule as
     * computerProperties.
     */
    private static BlockBehaviour.Properties particuleurProperties(Identifier id) {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .strength(3.5F)
                .sound(SoundType.STONE)
                .requiresCorrectToolForDrops()
                .setId(blockKey(id));
    }

    /**
     * Builds the block by applying the factory to the prepared properties, then registers it under
     * the block key for id. The concrete type is returned, so fields keep, for example,
     * ComputerBlock rather than Block.
     */
    private static <T extends Block> T registerBlock(
            Identifier id,
            Function<BlockBehaviour.Properties, T> factory,
            BlockBehaviour.Properties properties
    ) {
        return Registry.register(BuiltInRegistries.BLOCK, blockKey(id), factory.apply(properties));
    }

    /**
     * The item key reuses the block's identifier, and useBlockDescriptionPrefix names the item
     * with the block's translation key.
     */
    private static Item registerBlockItem(Identifier id, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);

        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new BlockItem(
                        block,
                        new Item.Properties()
                                .useBlockDescriptionPrefix()
                                .setId(key)
                )
        );
    }

    /**
     * Registers the trophy_panel item as a TrophySignItem that holds the standing and wall trophy
     * signs, not the TROPHY_PANEL block. Both sign fields are declared above TROPHY_PANEL_ITEM, so
     * they are already set when this runs.
     */
    private static Item registerTrophySignItem() {
        Identifier id = RedStonerMod.id("trophy_panel");
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);

        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new TrophySignItem(
                        TROPHY_SIGN,
                        TROPHY_WALL_SIGN,
                        new Item.Properties()
                                .useBlockDescriptionPrefix()
                                .setId(key)
                )
        );
    }

    private static ResourceKey<Block> blockKey(Identifier id) {
        return ResourceKey.create(Registries.BLOCK, id);
    }

    /**
     * Builds a block-entity type with Fabric's builder that is valid for every block passed in,
     * and registers it directly under id.
     */
    private static <T extends BlockEntity> BlockEntityType<T> registerBlockEntity(
            Identifier id,
            FabricBlockEntityTypeBuilder.Factory<T> factory,
            Block... blocks
    ) {
        return Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                id,
                FabricBlockEntityTypeBuilder.create(factory, blocks).build()
        );
    }

    // Left-clicking a drawer with an empty main hand takes one item out, or a full stack while sneaking.
    private static void registerDrawerAttack() {
        // Called for every block left-click; the listener acts only on drawers and passes
        // everything else on.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // Anything other than an empty main hand on a drawer returns PASS, so normal attacking
            // and breaking carry on. Legacy drawers qualify too, because the check is on the
            // DrawerBlock class rather than on one block instance.
            if (hand != InteractionHand.MAIN_HAND
                    || !player.getItemInHand(hand).isEmpty()
                    || !(level.getBlockState(pos).getBlock() instanceof DrawerBlock)) {
                return InteractionResult.PASS;
            }
            // The client reports success without touching the drawer; items move only in the
            // server branch below. A non-PASS result ends further handling of this click.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }

            // If the block entity is missing or of another type, nothing is extracted, but the
            // click is still consumed with SUCCESS_SERVER.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof DrawerBlockEntity drawer) {
                // Sneaking requests drawer.getStoredStackLimit() items, otherwise one item; that
                // count is passed to extractToPlayer as the amount asked for.
                int requested = player.isSecondaryUseActive() ? drawer.getStoredStackLimit() : 1;
                DrawerBlock.extractToPlayer(drawer, player, requested);
                player.swing(hand, true);
            }
            return InteractionResult.SUCCESS_SERVER;
        });
    }
}
