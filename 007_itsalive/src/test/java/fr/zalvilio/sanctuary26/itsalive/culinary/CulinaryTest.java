/*
 * Drives the mod's cooking appliances on the shared host server the way a player would. Blocks are
 * placed in the overworld, items are used on them through host.use, and the game is advanced with
 * host.tick before slots, menus, inventory and experience are read back. The helpers item,
 * applianceOnFire and useWith turn registry items into the string ids that host.use takes, so the
 * hand-use tests share one interaction path. World, player and host are static fields inherited
 * from HostTest, so each test works at its own block positions. Recipe acceptance and batch sizing
 * are also checked directly through the static recipe helpers.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.CookingCauldronBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FermentationBarrelBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FryingPanBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.KitchenOvenBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryBatching;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;
import fr.zalvilio.sanctuary26.itsalive.machine.FoodPressBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.machine.RedstoneMillBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.menu.KitchenOvenMenu;
import fr.zalvilio.sanctuary26.itsalive.menu.RedstoneMillMenu;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveCreativeTab;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The cooking appliances used by hand over the start's recipes, and the rules they rest on. */
class CulinaryTest extends HostTest {
    static Item item(String path) {
        // Looks the path up in the "itsalive" namespace of the item registry, so callers pass only
        // the path, such as "butter".
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("itsalive", path));
    }

    /** Places the appliance on a lit campfire at x 0 z and answers its position. */
    static BlockPos applianceOnFire(int x, int z, Item appliance) {
        BlockPos fire = new BlockPos(x, 0, z);
        // The campfire sits at y 0, so the appliance used on it lands one block higher, at the
        // position returned below.
        overworld.setBlockAndUpdate(fire, Blocks.CAMPFIRE.defaultBlockState());
        // The appliance is used on the campfire's top face with a stack of one.
        host.use(fire, BuiltInRegistries.ITEM.getKey(appliance).toString(), 1);
        return fire.above();
    }

    /**
     * The count is the size of the held stack. The barrel test holds 5 grape must and finds 4 left
     * in hand, so one item is taken per use.
     */
    static void useWith(BlockPos pos, Item held, int count) {
        host.use(pos, BuiltInRegistries.ITEM.getKey(held).toString(), count);
    }

    @Test
    void aPanOverFireCooksTheRecipeOfItsIngredientsAndAWrongMixFails() {
        BlockPos pan = applianceOnFire(0, 0, ItsAliveFoodProcessing.FRYING_PAN_ITEM);
        // Two eggs, butter and basil are added one use at a time. The pan first has to settle
        // before it counts the set as complete.
        useWith(pan, Items.EGG, 1);
        useWith(pan, Items.EGG, 1);
        useWith(pan, item("butter"), 1);
        useWith(pan, item("basil"), 1);
        // One tick past the settle time is the first point where the assembly is checked as
        // complete.
        host.tick(FryingPanBlockEntity.SETTLE_TICKS + 1);
        assertTrue(((FryingPanBlockEntity) overworld.getBlockEntity(pan)).assemblyComplete());
        // The 160 further ticks give the assembled omelette time to cook over the fire.
        host.tick(160);
        // The inventory is emptied so that the check below can only see what the empty-hand use
        // takes out of the pan.
        player.getInventory().clearContent();
        host.use(pan, "minecraft:air", 1);
        assertTrue(player.getInventory().contains(stack -> stack.is(item("herb_omelette"))));
        // Taking the dish out also awards experience.
        assertTrue(player.totalExperience > 0);

        // A second pan at x 2 gets cod and corn, which the pan is expected to turn into the failed
        // dish.
        BlockPos wrong = applianceOnFire(2, 0, ItsAliveFoodProcessing.FRYING_PAN_ITEM);
        useWith(wrong, Items.COD, 1);
        useWith(wrong, item("corn"), 1);
        // Once the assembly window has passed, the mix is settled and becomes the failed dish in
        // the output slot.
        host.tick(FryingPanBlockEntity.ASSEMBLY_WINDOW_TICKS + 1);
        assertTrue(overworld.getBlockEntity(wrong) instanceof FryingPanBlockEntity fried
                && fried.getItem(FryingPanBlockEntity.OUTPUT_SLOT).is(ItsAliveFoodProcessing.FAILED_DISH));
    }

    @Test
    void aColdPanRefusesWhatNoPanRecipeTakesAndWaits() {
        // Placed at y 1 with no campfire below, so this pan is cold.
        BlockPos pan = new BlockPos(4, 1, 0);
        overworld.setBlockAndUpdate(pan, ItsAliveFoodProcessing.FRYING_PAN.defaultBlockState());
        useWith(pan, Items.EGG, 1);
        // Dirt is refused, so only the egg is held. With no heat, no product appears even after
        // the window plus 200 ticks.
        useWith(pan, Items.DIRT, 1);
        host.tick(FryingPanBlockEntity.ASSEMBLY_WINDOW_TICKS + 200);
        FryingPanBlockEntity cold = (FryingPanBlockEntity) overworld.getBlockEntity(pan);
        assertEquals(List.of(Items.EGG), cold.visibleItems().stream().map(ItemStack::getItem).toList());
        assertFalse(cold.hasFinishedProduct());
    }

    @Test
    void theAgricultureTabListsTheCookingCauldron() {
        CreativeModeTab tab = ItsAliveCreativeTab.TAB;
        // buildContents fills the tab's display list, which is empty until it runs.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        assertTrue(tab.getDisplayItems().stream().anyMatch(stack -> stack.is(ItsAliveFoodProcessing.COOKING_CAULDRON_ITEM)));
    }

    @Test
    void theCauldronCooksBatchesOfTeaAndTheBarrelFermentsWine() {
        BlockPos cauldron = applianceOnFire(6, 0, ItsAliveFoodProcessing.COOKING_CAULDRON.asItem());
        // Three mint go in with one use of a stack of 3. The three potions then go in one use
        // each.
        useWith(cauldron, item("mint"), 3);
        useWith(cauldron, Items.POTION, 1);
        useWith(cauldron, Items.POTION, 1);
        useWith(cauldron, Items.POTION, 1);
        // The output count of 3 matches the 3 mint and 3 potions, so a whole batch cooks at once.
        host.tick(CookingCauldronBlockEntity.ASSEMBLY_WINDOW_TICKS + 201);
        assertEquals(3, ((CookingCauldronBlockEntity) overworld.getBlockEntity(cauldron))
                .getItem(CookingCauldronBlockEntity.OUTPUT_SLOT).getCount());

        // The barrel stands alone at y 1; fermenting needs no fire.
        BlockPos barrel = new BlockPos(8, 1, 0);
        overworld.setBlockAndUpdate(barrel, ItsAliveFoodProcessing.FERMENTATION_BARREL.defaultBlockState());
        useWith(barrel, item("grape_must"), 5);
        assertEquals(4, player.getMainHandItem().getCount());
        // After 2402 ticks the must has become wine, and the block state's CONTENTS property reads
        // 5.
        host.tick(2402);
        FermentationBarrelBlockEntity fermented = (FermentationBarrelBlockEntity) overworld.getBlockEntity(barrel);
        assertTrue(fermented.visibleItem().is(item("wine")));
        assertEquals(5, overworld.getBlockState(barrel).getValue(fr.zalvilio.sanctuary26.itsalive.culinary.block.FermentationBarrelBlock.CONTENTS));
    }

    @Test
    void theOvenOpensItsMenuAndBakesOnlyWhileFuelBurns() {
        BlockPos oven = new BlockPos(10, 1, 0);
        overworld.setBlockAndUpdate(oven, ItsAliveFoodProcessing.KITCHEN_OVEN.defaultBlockState());
        // An empty-hand use opens the oven's menu rather than inserting anything.
        host.use(oven, "minecraft:air", 1);
        assertInstanceOf(KitchenOvenMenu.class, player.containerMenu);
        KitchenOvenBlockEntity baking = (KitchenOvenBlockEntity) overworld.getBlockEntity(oven);
        baking.insertIngredient(new ItemStack(item("wheat_flour")), 1);
        baking.insertIngredient(new ItemStack(item("olive_oil")), 1);
        baking.insertIngredient(new ItemStack(item("salt")), 1);
        // With ingredients but no fuel, 250 ticks leave the output empty.
        host.tick(250);
        assertTrue(baking.getItem(KitchenOvenBlockEntity.OUTPUT_SLOT).isEmpty());
        // insertFuel answers how many items it took, here the single coal.
        assertEquals(1, baking.insertFuel(new ItemStack(Items.COAL), 1));
        // Once the coal burns, 201 ticks are enough to bake the flatbread.
        host.tick(201);
        assertTrue(baking.takeOutputOrLastItem().is(item("flatbread")));
    }

    @Test
    void thePressAndTheMillProcessWhatTheirRecipesTake() {
        BlockPos press = new BlockPos(12, 1, 0);
        overworld.setBlockAndUpdate(press, ItsAliveFoodProcessing.FOOD_PRESS.defaultBlockState());
        // One tomato used on the press gives tomato pulp in the output slot within a tick.
        useWith(press, ItsAliveItems.TOMATO, 1);
        host.tick(1);
        FoodPressBlockEntity pressed = (FoodPressBlockEntity) overworld.getBlockEntity(press);
        assertTrue(pressed.getItem(FoodPressBlockEntity.OUTPUT_SLOT).is(ItsAliveFoodProcessing.TOMATO_PULP));
        // Using a bowl on the press moves the pulp into the player's inventory.
        useWith(press, Items.BOWL, 1);
        assertTrue(player.getInventory().contains(stack -> stack.is(ItsAliveFoodProcessing.TOMATO_PULP)));

        BlockPos mill = new BlockPos(14, 1, 0);
        overworld.setBlockAndUpdate(mill, ItsAliveFoodProcessing.REDSTONE_MILL.defaultBlockState());
        host.use(mill, "minecraft:air", 1);
        assertInstanceOf(RedstoneMillMenu.class, player.containerMenu);
        RedstoneMillBlockEntity milling = (RedstoneMillBlockEntity) overworld.getBlockEntity(mill);
        // insertInput answers how many items it accepted: none of the dirt, and both corn.
        assertEquals(0, milling.insertInput(new ItemStack(Items.DIRT)));
        assertEquals(2, milling.insertInput(new ItemStack(ItsAliveItems.CORN, 2)));
        milling.insertFuel(new ItemStack(Items.COAL));
        // After 101 ticks of burning coal, one item is ready in the output even though two corn
        // went in.
        host.tick(101);
        assertEquals(1, milling.takeOutput().getCount());
    }

    /** The player shift-clicks (or clicks) the first slot of the open menu that holds the item, as the server's menu gets it. */
    static void click(Item item, ContainerInput input) {
        // menu.slots includes the player's inventory slots, so an item added to the inventory can
        // be found and quick-moved into the machine. orElseThrow fails the test if no slot holds
        // the item.
        AbstractContainerMenu menu = player.containerMenu;
        // Button 0 with QUICK_MOVE is a shift-click, and with PICKUP it is a plain left click.
        menu.clicked(menu.slots.stream().filter(slot -> slot.getItem().is(item)).findFirst().orElseThrow().index, 0, input, player);
    }

    @Test
    void theMillAndOvenMenusTakeWhatTheirSlotsAcceptAndTheOvenDishGivesExperience() {
        BlockPos mill = new BlockPos(18, 1, 0);
        overworld.setBlockAndUpdate(mill, ItsAliveFoodProcessing.REDSTONE_MILL.defaultBlockState());
        host.use(mill, "minecraft:air", 1);
        // The inventory is emptied so that each item below is the only stack of its kind for click
        // to find.
        player.getInventory().clearContent();
        List.of(Items.DIRT, ItsAliveItems.CORN, Items.COAL).forEach(held -> player.getInventory().add(new ItemStack(held)));
        List.of(Items.DIRT, ItsAliveItems.CORN, Items.COAL).forEach(held -> click(held, ContainerInput.QUICK_MOVE));
        // Dirt is refused by every mill slot, so the shift-click leaves it in the inventory, while
        // the corn and coal move in.
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.DIRT)));
        host.tick(101);
        assertTrue(((RedstoneMillBlockEntity) overworld.getBlockEntity(mill)).getItem(RedstoneMillBlockEntity.OUTPUT_SLOT).is(item("cornmeal")));

        // Within 8 blocks of the player, so that its menu stays open while it bakes.
        BlockPos oven = new BlockPos(4, 1, 4);
        overworld.setBlockAndUpdate(oven, ItsAliveFoodProcessing.KITCHEN_OVEN.defaultBlockState());
        host.use(oven, "minecraft:air", 1);
        // Coal comes first in the list, and the check below finds it in the fuel slot rather than
        // among the ingredients.
        List<Item> flatbread = List.of(Items.COAL, item("wheat_flour"), item("olive_oil"), item("salt"));
        flatbread.forEach(held -> player.getInventory().add(new ItemStack(held)));
        flatbread.forEach(held -> click(held, ContainerInput.QUICK_MOVE));
        assertTrue(((KitchenOvenBlockEntity) overworld.getBlockEntity(oven)).getItem(KitchenOvenBlockEntity.FUEL_SLOT).is(Items.COAL));
        host.tick(201);
        // Experience is read before the output is clicked, so the rise can only come from taking
        // the flatbread.
        int experience = player.totalExperience;
        click(item("flatbread"), ContainerInput.PICKUP);
        assertTrue(player.totalExperience > experience);
    }

    @Test
    void recipesAcceptPartialFillsOfOneApplianceAndBatchByTheSmallestStack() {
        // Salt fits some barrel recipe but no pan recipe.
        assertTrue(CulinaryRecipeTypes.acceptsIngredient(overworld, CulinaryAppliance.FERMENTATION_BARREL, new ItemStack(item("salt"))));
        assertFalse(CulinaryRecipeTypes.acceptsIngredient(overworld, CulinaryAppliance.FRYING_PAN, new ItemStack(item("salt"))));
        // A partial fill is judged as a whole. Cabbage with salt is accepted, but grape must with
        // salt is refused, even though the barrel takes each of those items on its own. Empty
        // stacks stand for unfilled slots.
        assertTrue(CulinaryRecipeTypes.acceptsPartial(overworld, CulinaryAppliance.FERMENTATION_BARREL,
                List.of(new ItemStack(item("cabbage")), new ItemStack(item("salt")), ItemStack.EMPTY, ItemStack.EMPTY)));
        assertFalse(CulinaryRecipeTypes.acceptsPartial(overworld, CulinaryAppliance.FERMENTATION_BARREL,
                List.of(new ItemStack(item("grape_must")), new ItemStack(item("salt")), ItemStack.EMPTY, ItemStack.EMPTY)));
        // With arguments 1 and 64, the batch count is the smallest stack, 3 of {5, 3, 9}. With 2
        // and 4, the result is 2 even though the smallest stack is 3.
        assertEquals(3, CulinaryBatching.maximumBatchCount(new int[] {5, 3, 9}, 1, 64));
        assertEquals(2, CulinaryBatching.maximumBatchCount(new int[] {5, 3}, 2, 4));
    }

    @Test
    void theRecipeBookOnALecternIsInscribedAndLosesItWhenTheLecternIsBroken() {
        BlockPos lectern = new BlockPos(16, 1, 0);
        overworld.setBlockAndUpdate(lectern, Blocks.LECTERN.defaultBlockState());
        useWith(lectern, ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK, 1);
        // book keeps a reference to the stack held by the lectern. The second check reads the same
        // object after the lectern is broken.
        ItemStack book = ((net.minecraft.world.level.block.entity.LecternBlockEntity) overworld.getBlockEntity(lectern)).getBook();
        assertTrue(book.get(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveDataComponents.CULINARY_BOOK) != null);
        player.gameMode.destroyBlock(lectern);
        // Breaking the lectern removes the culinary component from that same stack.
        assertTrue(book.get(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveDataComponents.CULINARY_BOOK) == null);
    }

    @Test
    void aPoweredPistonPushingATomatoBlockIntoThePressGetsItPressed() {
        BlockPos press = new BlockPos(12, 1, 4);
        overworld.setBlockAndUpdate(press, ItsAliveFoodProcessing.FOOD_PRESS.defaultBlockState());
        // The tomato block sits east of the press, and a piston two blocks east faces west, toward
        // it.
        overworld.setBlockAndUpdate(press.east(), ItsAliveFoodProcessing.TOMATO_BLOCK.defaultBlockState());
        overworld.setBlockAndUpdate(press.east(2), Blocks.PISTON.defaultBlockState()
                .setValue(net.minecraft.world.level.block.DirectionalBlock.FACING, net.minecraft.core.Direction.WEST));
        // While the piston is unpowered, a tick leaves the tomato block in place.
        host.tick(1);
        assertFalse(overworld.getBlockState(press.east()).isAir());
        // The redstone block behind the piston powers it, and one tick later the tomato block is
        // gone and 4 pulp sit in the press output.
        overworld.setBlockAndUpdate(press.east(3), Blocks.REDSTONE_BLOCK.defaultBlockState());
        host.tick(1);
        assertTrue(overworld.getBlockState(press.east()).isAir());
        ItemStack pulp = ((FoodPressBlockEntity) overworld.getBlockEntity(press)).getItem(FoodPressBlockEntity.OUTPUT_SLOT);
        assertTrue(pulp.is(ItsAliveFoodProcessing.TOMATO_PULP) && pulp.getCount() == 4);
    }
}
