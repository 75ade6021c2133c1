/*
 * Drives crops, bushes, fruit trees, a vine and wild plants through the shared test world's
 * server. Each test places blocks at its own coordinates in the overworld and grows them by direct
 * calls (growCrops, advanceTree), by bone meal or by raised random ticks. It then uses or breaks
 * them as the player and checks the resulting block states. Harvests are checked through
 * dropsAround, which reads the item entities lying near a position rather than the player's
 * inventory. One test instead asks the biome modifications what a named biome receives.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveBlocks;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Crops, bushes and fruit trees grown by the level's ticks and picked by the player. */
class AgricultureTest extends HostTest {
    /**
     * Lists one item per item entity within 1.5 blocks of the block's box, ignoring stack counts;
     * drops from earlier uses at the same spot stay in the list, so several harvests can be
     * checked together.
     */
    static List<Item> dropsAround(BlockPos pos) {
        return overworld.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.5D))
                .stream().map(drop -> drop.getItem().getItem()).toList();
    }

    @Test
    void aRipeTomatoIsPickedBackToAgeThreeAndItsUpperHalfFollows() {
        // Farmland under the lower half, then age 6 and one growCrops call: the crop reaches its
        // top stage and the upper half appears above it before it is picked.
        BlockPos tomato = new BlockPos(30, 1, 30);
        CropBlock crop = (CropBlock) ItsAliveBlocks.TOMATO_CROP;
        overworld.setBlockAndUpdate(tomato.below(), Blocks.FARMLAND.defaultBlockState());
        overworld.setBlockAndUpdate(tomato, crop.getStateForAge(6));
        crop.growCrops(overworld, tomato, overworld.getBlockState(tomato));
        assertTrue(overworld.getBlockState(tomato.above()).is(ItsAliveBlocks.TOMATO_CROP_UPPER));
        // Picking with an empty hand ("minecraft:air") must set the lower half back to age 3,
        // clear the upper half and drop a tomato.
        host.use(tomato, "minecraft:air", 1);
        assertEquals(3, crop.getAge(overworld.getBlockState(tomato)));
        assertTrue(overworld.getBlockState(tomato.above()).isAir());
        assertTrue(dropsAround(tomato).contains(ItsAliveItems.TOMATO));
    }

    @Test
    void beansGiveGreenPodsFromAgeFiveAndDryOnesWhenRipe() {
        BlockPos beans = new BlockPos(32, 1, 30);
        CropBlock crop = (CropBlock) ItsAliveBlocks.BEAN_CROP;
        overworld.setBlockAndUpdate(beans, crop.getStateForAge(4));
        // At age 4 there is nothing to pick, so the age stays 4; age 5 yields green pods, and ripe
        // age 7 yields dry beans with a reset to age 3, so both drops lie together when
        // containsAll runs.
        host.use(beans, "minecraft:air", 1);
        assertEquals(4, crop.getAge(overworld.getBlockState(beans)));
        overworld.setBlockAndUpdate(beans, crop.getStateForAge(5));
        host.use(beans, "minecraft:air", 1);
        overworld.setBlockAndUpdate(beans, crop.getStateForAge(7));
        host.use(beans, "minecraft:air", 1);
        assertEquals(3, crop.getAge(overworld.getBlockState(beans)));
        assertTrue(dropsAround(beans).containsAll(List.of(ItsAliveItems.GREEN_BEANS, ItsAliveItems.BEANS)));
    }

    @Test
    void aBrokenCropDropsItsSeedsAndWhenRipeItsProduceAndAnOreItsGem() {
        BlockPos young = new BlockPos(40, 1, 36);
        BlockPos ripe = new BlockPos(43, 1, 36);
        for (BlockPos crop : List.of(young, ripe)) {
            overworld.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState());
            // Seeds are planted by using them on the farmland, so each crop sits one block above
            // it.
            host.use(crop.below(), "itsalive:lettuce_seeds", 1);
        }
        CropBlock lettuce = (CropBlock) ItsAliveBlocks.LETTUCE_CROP;
        // Repeated growCrops calls push the ripe crop to its top age, which the next assertion
        // checks before anything is broken.
        for (int growth = 0; growth < 7; growth++) {
            lettuce.growCrops(overworld, ripe, overworld.getBlockState(ripe));
        }
        assertTrue(lettuce.isMaxAge(overworld.getBlockState(ripe)));
        assertTrue(player.gameMode.destroyBlock(young));
        assertTrue(player.gameMode.destroyBlock(ripe));
        // Lists are compared exactly, so order and count matter: the young crop drops only its
        // seeds, the ripe one seeds then lettuce, one entity each.
        assertEquals(List.of(ItsAliveItems.lettuceSeeds()), dropsAround(young));
        assertEquals(List.of(ItsAliveItems.lettuceSeeds(), ItsAliveItems.LETTUCE), dropsAround(ripe));

        BlockPos ore = new BlockPos(46, 1, 36);
        overworld.setBlockAndUpdate(ore, AnotherWorldBlocks.RUBY_ORE.defaultBlockState());
        // The ore needs a pickaxe for its drops.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        assertTrue(player.gameMode.destroyBlock(ore));
        // The hand is emptied again so later tests in the shared world act bare-handed.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertEquals(List.of(AnotherWorldItems.RUBY), dropsAround(ore));
    }

    @Test
    void randomTicksGrowCropsInDaylightAndTheCoffeeBushIsPicked() {
        BlockPos lettuce = new BlockPos(34, 1, 30);
        Block crop = ItsAliveBlocks.LETTUCE_CROP;
        overworld.setBlockAndUpdate(lettuce.below(), Blocks.FARMLAND.defaultBlockState());
        overworld.setBlockAndUpdate(lettuce, crop.defaultBlockState());
        // The random tick rate is raised so the wait below ends in few ticks.
        overworld.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 4096);
        // On farmland each random tick grows it with a chance of 1 in 9: ticks until ripe, 2000 at most.
        for (int tick = 0; tick < 2000 && !((CropBlock) crop).isMaxAge(overworld.getBlockState(lettuce)); tick++) {
            host.tick(1);
        }
        // Set back to 3 before the assertion, so a failed check does not leave later tests with
        // the raised rate.
        overworld.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 3);
        assertTrue(((CropBlock) crop).isMaxAge(overworld.getBlockState(lettuce)));

        BlockPos coffee = new BlockPos(36, 1, 30);
        // Age 3 is set directly as the ripe bush; picking must leave it at age 1 with cherries
        // dropped.
        overworld.setBlockAndUpdate(coffee, ItsAliveBlocks.COFFEE_BUSH.defaultBlockState().setValue(CoffeeBushBlock.AGE, 3));
        host.use(coffee, "minecraft:air", 1);
        assertEquals(1, overworld.getBlockState(coffee).getValue(CoffeeBushBlock.AGE));
        assertTrue(dropsAround(coffee).contains(ItsAliveItems.COFFEE_CHERRIES));
    }

    @Test
    void anOliveSaplingGrowsIntoATreeWithOliveLeavesThatFruit() {
        BlockPos sapling = new BlockPos(40, 1, 30);
        overworld.setBlockAndUpdate(sapling, ItsAliveBlocks.OLIVE_SAPLING.defaultBlockState());
        // Two advanceTree calls; afterwards the sapling position must hold something other than
        // the sapling.
        for (int stage = 0; stage < 2; stage++) {
            ((FruitTreeSaplingBlock) ItsAliveBlocks.OLIVE_SAPLING).advanceTree(overworld, sapling,
                    overworld.getBlockState(sapling), overworld.getRandom());
        }
        assertFalse(overworld.getBlockState(sapling).is(ItsAliveBlocks.OLIVE_SAPLING));
        // The leaf one block east and four up must be olive leaves at DISTANCE 1, which for
        // vanilla leaves means a log touches it.
        BlockPos leaf = sapling.offset(1, 4, 0);
        BlockState leaves = overworld.getBlockState(leaf);
        assertTrue(leaves.is(ItsAliveBlocks.OLIVE_LEAVES));
        assertEquals(1, leaves.getValue(LeavesBlock.DISTANCE));
        // Fruiting is forced on rather than waited for; picking with an empty hand must clear it
        // and drop olives.
        overworld.setBlockAndUpdate(leaf, leaves.setValue(FruitLeavesBlock.FRUITING, true));
        host.use(leaf, "minecraft:air", 1);
        assertFalse(overworld.getBlockState(leaf).getValue(FruitLeavesBlock.FRUITING));
        assertTrue(dropsAround(leaf).contains(ItsAliveItems.OLIVES));
    }

    @Test
    void aVanillaCuttingTakesOnlyAgainstALogAndItsVineGoesWithTheLog() {
        BlockPos ground = new BlockPos(46, 1, 30);
        // The log spot is one block above the ground, one step in the direction the player faces;
        // without a log there, the first cutting use must leave the block above the ground as air.
        BlockPos log = ground.above().relative(player.getDirection());
        overworld.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        host.use(ground, "itsalive:vanilla_cutting", 1);
        assertTrue(overworld.getBlockState(ground.above()).isAir());
        overworld.setBlockAndUpdate(log, Blocks.OAK_LOG.defaultBlockState());
        host.use(ground, "itsalive:vanilla_cutting", 1);
        assertTrue(overworld.getBlockState(ground.above()).is(ItsAliveBlocks.VANILLA_VINE));
        // Breaking the supporting log must take the vine with it.
        player.gameMode.destroyBlock(log);
        assertTrue(overworld.getBlockState(ground.above()).isAir());
    }

    @Test
    void aWildPineappleGoesWithTheGroundUnderIt() {
        BlockPos pineapple = new BlockPos(52, 1, 30);
        overworld.setBlockAndUpdate(pineapple.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        overworld.setBlockAndUpdate(pineapple, ItsAliveBlocks.WILD_PINEAPPLE.defaultBlockState());
        // Breaking the grass block under the pineapple must remove the pineapple too.
        player.gameMode.destroyBlock(pineapple.below());
        assertTrue(overworld.getBlockState(pineapple).isAir());
    }

    /**
     * anotherworld:acacia_calcite_park, of the overworld layout, ships hot (1.2) without rain: wild olives (hot and
     * dry), no pineapples (they need rain).
     */
    @Test
    void aHotBiomeWithoutRainGetsWildOlivesButNoWildPineapples() {
        // Builds a selection context for the biome key and reads the set of features the mod's
        // modifications add there; only the membership of two features is checked.
        var added = BiomeModifications.additionsFor(new BiomeSelectionContext(
                ResourceKey.create(Registries.BIOME, Identifier.parse("anotherworld:acacia_calcite_park")), true, Set.of()));
        assertTrue(added.contains(ItsAliveAgricultureWorldGeneration.WILD_OLIVE_TREES));
        assertFalse(added.contains(ItsAliveAgricultureWorldGeneration.WILD_PINEAPPLES));
    }

    @Test
    void breakingGrassSometimesForagesASeedOfTheClimate() {
        BlockPos grass = new BlockPos(44, 1, 30);
        boolean foraged = false;
        // Each attempt puts fresh short grass back and breaks it; the loop ends at the first
        // attempt after which any item lies near the spot, or after 400 attempts.
        for (int attempt = 0; attempt < 400 && !foraged; attempt++) {
            overworld.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
            player.gameMode.destroyBlock(grass);
            foraged = !dropsAround(grass).isEmpty();
        }
        assertTrue(foraged);
    }

    @Test
    void boneMealRaisesALettuceSeedsAreRefusedOnStoneAndACornsUpperHalfGoesWithIt() {
        BlockPos lettuce = new BlockPos(46, 1, 30);
        overworld.setBlockAndUpdate(lettuce.below(), Blocks.FARMLAND.defaultBlockState());
        host.use(lettuce.below(), "itsalive:lettuce_seeds", 1);
        // One bone meal use on the seedling; at least age 2 is required because the growth per use
        // varies.
        host.use(lettuce, "minecraft:bone_meal", 1);
        assertTrue(((CropBlock) ItsAliveBlocks.LETTUCE_CROP).getAge(overworld.getBlockState(lettuce)) >= 2);

        BlockPos stone = new BlockPos(48, 0, 30);
        overworld.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // The stone is at y 0, so its top is y 1, the same height as the other crops; using seeds
        // there must place nothing.
        host.use(stone, "itsalive:lettuce_seeds", 1);
        assertTrue(overworld.getBlockState(stone.above()).isAir());

        BlockPos corn = new BlockPos(50, 1, 30);
        overworld.setBlockAndUpdate(corn.below(), Blocks.FARMLAND.defaultBlockState());
        overworld.setBlockAndUpdate(corn, ItsAliveBlocks.CORN_CROP.getStateForAge(6));
        // Corn at age 6, bone-mealed, grows its upper half; breaking the lower half must clear the
        // upper one as well.
        host.use(corn, "minecraft:bone_meal", 1);
        assertTrue(overworld.getBlockState(corn.above()).is(ItsAliveBlocks.CORN_CROP_UPPER));
        player.gameMode.destroyBlock(corn);
        assertTrue(overworld.getBlockState(corn.above()).isAir());
    }
}
