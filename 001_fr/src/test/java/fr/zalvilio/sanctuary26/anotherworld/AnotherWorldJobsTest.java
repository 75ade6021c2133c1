/*
 * Exercises Another World blocks, items, entities and world generation on the shared test server
 * that HostTest provides, through its player, its overworld and its host helper. Each test places
 * things at its own offsets from the player through at(), acts on them as the player would
 * (host.use, useItemOn, key presses or direct calls), and then reads the result back with state()
 * or from the game's registries. The tests also check registrations made at startup: flammability,
 * compost chances, the creative tab, saved data, feature and biome additions, and the overworld
 * biome layout.
 */
package fr.zalvilio.sanctuary26.anotherworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Pair;

import fr.zalvilio.canon.item.FilmItem;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.registry.CanonItems;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderFlowerBlock;
import fr.zalvilio.sanctuary26.anotherworld.data.AnotherWorldData;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldCreativeTab;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldEntities;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldFeatures;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldWorldGeneration;
import fr.zalvilio.sanctuary26.anotherworld.registry.SanctuaryBiomeCatalog;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.backroom.BackroomMaterialApi;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Another World's jobs on a server, as the player places, uses and breaks its blocks and items. */
class AnotherWorldJobsTest extends HostTest {
    /**
     * Offsets are taken from the player's block position at call time, so they would move with the
     * player if a test moved it.
     */
    static BlockPos at(int dx, int dy, int dz) {
        return player.blockPosition().offset(dx, dy, dz);
    }

    /**
     * Reads the block state in the overworld only, which is the level every test here builds in.
     */
    static BlockState state(BlockPos pos) {
        return overworld.getBlockState(pos);
    }

    @Test
    void woodFamiliesStripWithTheTitaniumAxeAndBurn() {
        BlockPos log = at(3, 0, 0);
        // Using the lavender log item on an empty cell is expected to place the log there, which
        // the next assertion checks.
        host.use(log, "anotherworld:lavender_log", 1);
        assertSame(AnotherWorldBlocks.LAVENDER.log(), state(log).getBlock());
        // A second use with the titanium axe on the same cell turns the log into its stripped form
        // in place.
        host.use(log, "anotherworld:titanium_axe", 1);
        assertSame(AnotherWorldBlocks.LAVENDER.strippedLog(), state(log).getBlock());
        // The stripped log keeps the vertical axis of the log it replaced.
        assertEquals(Direction.Axis.Y, state(log).getValue(RotatedPillarBlock.AXIS));
        // Titanium tools are unbreakable.
        assertEquals(0, player.getMainHandItem().getDamageValue());
        // Each Entry holds the burn and spread chances for a block; null means the block has no
        // entry.
        FlammableBlockRegistry fire = FlammableBlockRegistry.getDefaultInstance();
        assertEquals(new FlammableBlockRegistry.Entry(30, 60), fire.get(AnotherWorldBlocks.EBONY.leaves()));
        assertEquals(new FlammableBlockRegistry.Entry(5, 5), fire.get(AnotherWorldBlocks.MOSSY.strippedWood()));
        assertNull(fire.get(AnotherWorldBlocks.BLUEBERRY.door()));
        // The red flower block's item is expected to fill a composter with a chance of 0.85 per
        // use.
        assertEquals(0.85F, ComposterBlock.COMPOSTABLES.get(AnotherWorldItems.blockItem("red_flower_block")));
        assertInstanceOf(LavenderFlowerBlock.class, AnotherWorldBlocks.HIBISCUS);
        // Wall signs have no item of their own: the sign item places them on a side face.
        assertFalse(AnotherWorldItems.blockItems().containsKey("ebony_wall_sign"));
        // Clicking the east face of the stripped log with the sign item puts the wall sign in the
        // cell east of it, as the next assertion checks.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AnotherWorldItems.blockItem("ebony_sign")));
        player.gameMode.useItemOn(player, overworld, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(log), Direction.EAST, log, false));
        assertSame(AnotherWorldBlocks.EBONY.wallSign(), state(log.east()).getBlock());
    }

    @Test
    void woodFamilyDoorsStandTwoHighAndOpenByHandAsTrapdoorsAndGatesDo() {
        // Door, trapdoor and gate stand two cells apart along x so that none of them touches
        // another.
        BlockPos door = at(-4, 0, 4);
        BlockPos trapdoor = at(-6, 0, 4);
        BlockPos gate = at(-8, 0, 4);
        host.use(door, "anotherworld:lavender_door", 1);
        // Placing the door on its lower cell also fills the cell above with the upper half.
        assertEquals(DoubleBlockHalf.UPPER, state(door.above()).getValue(DoorBlock.HALF));
        // Using the upper half with an empty hand (no item, count 0) is expected to open both
        // halves together.
        host.use(door.above(), null, 0);
        assertTrue(state(door).getValue(DoorBlock.OPEN) && state(door.above()).getValue(DoorBlock.OPEN));
        // Removing the lower half is expected to take the upper half with it, leaving air.
        overworld.removeBlock(door, false);
        assertTrue(state(door.above()).isAir());
        host.use(trapdoor, "anotherworld:lavender_trapdoor", 1);
        host.use(trapdoor, null, 0);
        host.use(gate, "anotherworld:lavender_fence_gate", 1);
        host.use(gate, null, 0);
        assertTrue(state(trapdoor).getValue(TrapDoorBlock.OPEN) && state(gate).getValue(FenceGateBlock.OPEN));
    }

    @Test
    void aPressedButtonPowersTheBlockItHangsOnForItsPressTime() {
        // The stone gives the button a full block to hang on and carries the button's power on to
        // the stone's neighbours.
        BlockPos stone = at(-4, 0, 8);
        overworld.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // The button is placed on the stone's top face, so it sits at stone.above(), where the
        // next use presses it.
        host.use(stone, "anotherworld:lavender_button", 1);
        host.use(stone.above(), null, 0);
        // The stone's other neighbours get the power through it; the button lets go after its 30 ticks.
        assertEquals(15, overworld.getBestNeighborSignal(stone.east()));
        host.tick(29);
        assertEquals(15, overworld.getBestNeighborSignal(stone.east()));
        // This single tick is the thirtieth since the press, so the two checks around it mark the
        // exact moment the power stops.
        host.tick(1);
        assertEquals(0, overworld.getBestNeighborSignal(stone.east()));
        assertFalse(state(stone.above()).getValue(ButtonBlock.POWERED));
    }

    @Test
    void theWeatherCompassTellsTheWeatherInHandAndInAFrameWhichItKeepsStill() {
        host.use(at(0, -1, 2), "redstoner:weather_gauge", 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AnotherWorldItems.WEATHER_GAUGE));
        // The gauge's use is called directly, and its chat text is read back through host.shown().
        AnotherWorldItems.WEATHER_GAUGE.use(overworld, player, InteractionHand.MAIN_HAND);
        // The shown text holds the translation key followed by its argument in brackets, and the
        // argument is a weather ambiance key.
        assertTrue(host.shown().contains("message.redstoner.weather_compass.current[weather.ambiance."));
        ItemFrame frame = new ItemFrame(EntityType.ITEM_FRAME, overworld);
        frame.setItem(new ItemStack(AnotherWorldItems.WEATHER_GAUGE));
        player.connection.handleInteract(frame, InteractionHand.MAIN_HAND);
        assertTrue(host.shown().contains("weather_compass.current"));
        // A frame that holds the gauge keeps rotation 0 after the player interacts with it.
        assertEquals(0, frame.getRotation());
        frame.setItem(new ItemStack(AnotherWorldItems.RUBY));
        // With a ruby in the same frame the same interaction turns it one step, which shows that
        // the gauge's stillness is specific to the gauge.
        player.connection.handleInteract(frame, InteractionHand.MAIN_HAND);
        assertEquals(1, frame.getRotation());
    }

    @Test
    void boatsDropTheirOwnItemAndTheTabShowsEverythingWithCamerasAndFilms() {
        // The mossy boat type builds the entity with no spawn reason, and it is then placed at the
        // cell's centre.
        Boat boat = AnotherWorldEntities.BOATS.get("mossy").create(overworld, null);
        boat.setPos(Vec3.atCenterOf(at(0, 0, -9)));
        overworld.addFreshEntity(boat);
        // One point of magic damage is expected to break the boat and drop its own mossy boat item
        // within one block of its box.
        boat.hurtServer(overworld, boat.damageSources().magic(), 1.0F);
        assertTrue(overworld.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, boat.getBoundingBox().inflate(1))
                .stream().anyMatch(drop -> drop.getItem().is(AnotherWorldItems.BOATS.get("mossy"))));
        CreativeModeTab tab = AnotherWorldCreativeTab.TAB;
        // buildContents fills the tab's display list, which getDisplayItems then returns.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<ItemStack> shown = tab.getDisplayItems();
        // The tab is expected to list every block item and standalone item, three further entries
        // and one entry per PhotoStyle.
        assertEquals(AnotherWorldItems.blockItems().size() + AnotherWorldItems.standaloneItems().size() + 3
                + PhotoStyle.values().length, shown.size());
        assertTrue(shown.stream().anyMatch(stack -> stack.is(CanonItems.CAMERA_IRON)));
        // The last entry shown is a film whose style is SEPIA.
        assertEquals(PhotoStyle.SEPIA, FilmItem.style(shown.getLast()));
        assertSame(CanonItems.CAMERA, BuiltInRegistries.ITEM.getValue(Identifier.parse("canon:camera")));
        // The backroom API's anomaly material resolves to the turquoise moss block.
        assertSame(AnotherWorldBlocks.TURQUOISE_MOSS, BackroomMaterialApi.anomalyMaterial());
    }

    @Test
    void theFoundationDataStartsWithTheServer() {
        // get only returns data already stored under that key, so a null here, meaning the data
        // was not created when the server started, fails the next line.
        AnotherWorldData data = overworld.getDataStorage().get(new SavedDataType<>(AnotherWorldMod.id(AnotherWorldData.SAVE_KEY),
                AnotherWorldData::new, null, null));
        assertEquals(AnotherWorldMod.CURRENT_DATA_VERSION, data.dataVersion());
    }

    @Test
    void worldGenerationRegistersItsFeaturesOresAndOverworldBiomes() {
        assertSame(AnotherWorldFeatures.GIANT_FLOWER, BuiltInRegistries.FEATURE.getValue(AnotherWorldMod.id("giant_flower")));
        // Only the anotherworld additions to the black desert are kept, and they must be exactly
        // these four ores in this order.
        assertEquals(List.of(AnotherWorldWorldGeneration.RUBY_ORE, AnotherWorldWorldGeneration.SAPPHIRE_ORE,
                AnotherWorldWorldGeneration.DEEPSLATE_SILVER_ORE, AnotherWorldWorldGeneration.DEEPSLATE_TITANIUM_ORE),
                additions(AnotherWorldWorldGeneration.BLACK_DESERT).stream().filter(key -> key.identifier().getNamespace()
                        .equals("anotherworld")).toList());
        assertTrue(additions(Biomes.MEADOW).containsAll(List.of(AnotherWorldWorldGeneration.OVERWORLD_PLAINS_CANOPY,
                AnotherWorldWorldGeneration.OVERWORLD_GROUNDCOVER)));
        // The desert gets no deepslate titanium ore.
        assertFalse(additions(Biomes.DESERT).contains(AnotherWorldWorldGeneration.DEEPSLATE_TITANIUM_ORE));

        // A giant flower needs a sturdy floor and free room, and is placed whole.
        BlockPos origin = at(10, 5, 10);
        // With air under the origin the flower has no floor, so placing it fails.
        assertFalse(AnotherWorldFeatures.GIANT_FLOWER.place(context(origin)));
        overworld.setBlockAndUpdate(origin.below(), Blocks.STONE.defaultBlockState());
        // With stone below the origin it succeeds, and the stem is then found six cells above the
        // origin.
        assertTrue(AnotherWorldFeatures.GIANT_FLOWER.place(context(origin)));
        assertSame(AnotherWorldBlocks.GIANT_FLOWER_STEM, state(origin.above(6)).getBlock());

        // The overworld layout keeps its points and their order; bands get catalog biomes; sulfur caves move.
        Climate.ParameterList<ResourceKey<Biome>> layout =
                MultiNoiseBiomeSourceParameterList.knownPresets().get(MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD);
        // Each layout entry pairs a climate point with a biome key, and only the keys are kept, in
        // layout order.
        List<ResourceKey<Biome>> biomes = layout.values().stream().map(Pair::getSecond).toList();
        // The layout holds 260 points, and positions 250 and 255 are expected to name the sulfur
        // caves biome.
        assertEquals(260, biomes.size());
        ResourceKey<Biome> sanctuarySulfur = ResourceKey.create(net.minecraft.core.registries.Registries.BIOME,
                Identifier.parse("sanctuary:sulfur_caves"));
        assertEquals(sanctuarySulfur, biomes.get(250));
        assertEquals(sanctuarySulfur, biomes.get(255));
        Set<ResourceKey<Biome>> catalog = Set.copyOf(SanctuaryBiomeCatalog.all().stream()
                .map(SanctuaryBiomeCatalog.Definition::key).toList());
        // At least one layout point uses a biome from the catalog, and the black desert appears
        // too.
        assertTrue(biomes.stream().anyMatch(catalog::contains));
        assertTrue(biomes.contains(AnotherWorldWorldGeneration.BLACK_DESERT));
        // The flower islands biome is not part of the overworld layout.
        assertFalse(biomes.contains(ResourceKey.create(net.minecraft.core.registries.Registries.BIOME,
                AnotherWorldMod.id("flower_islands"))));
    }

    /**
     * Lists the keys that the registered biome modifications add for the given biome, asked
     * through a selection context built on that key.
     */
    static List<ResourceKey<?>> additions(ResourceKey<Biome> biome) {
        return BiomeModifications.additionsFor(new BiomeSelectionContext(biome, true, Set.of()));
    }

    /**
     * Builds a placement context in the overworld with no chunk generator and the world's own
     * random source, using the empty feature configuration.
     */
    static FeaturePlaceContext<NoneFeatureConfiguration> context(BlockPos origin) {
        return new FeaturePlaceContext<>(overworld, null, overworld.getRandom(), origin, NoneFeatureConfiguration.INSTANCE);
    }
}
