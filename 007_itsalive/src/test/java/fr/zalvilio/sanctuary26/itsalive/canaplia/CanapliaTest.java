/*
 * Exercises the Canaplia content through the shared server and its player. The tests cover reading
 * codex pages, crafting and smoking joints, and composting buds into resin. They also cover the
 * codex on a lectern, hemp harvest and cross-breeding, lit resin blocks, and foraging from
 * flowers. A last group checks that learned and composted data survive a restart. Knowledge is
 * read per player UUID from CanapliaKnowledgeData, so checks use counts taken first or membership
 * of one variety, whatever earlier tests taught.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaHempCropBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaResinBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaResinBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveDataComponents;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Canaplia's codex, pages, joints, composters, lectern and hemp, used by the player. */
class CanapliaTest extends HostTest {
    /**
     * Puts the stack in the main hand and uses it without a target block; callers then read the
     * count of the stack they passed to see how much was consumed.
     */
    static void useInAir(ItemStack stack) {
        player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, stack);
        player.gameMode.useItem(player, overworld, stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void aReadPageTeachesOneVarietyAndACraftedJointStartsItsEffects() {
        // Counted before reading, so the check holds whatever was known: reading one of the two
        // pages must add exactly one variety and leave one page.
        int known = CanapliaKnowledgeData.get(server).personal(player.getUUID()).size();
        ItemStack pages = new ItemStack(CanapliaContent.CODEX_PAGE, 2);
        useInAir(pages);
        assertEquals(known + 1, CanapliaKnowledgeData.get(server).personal(player.getUUID()).size());
        assertEquals(1, pages.getCount());

        // Every legacy recipe id must be loaded in the recipe manager before crafting is tried.
        assertTrue(CanapliaLegacyCatalog.RECIPE_IDS.stream().allMatch(id -> server.getRecipeManager()
                .byKey(ResourceKey.create(Registries.RECIPE, id)).isPresent()));
        // Two papers and two buds put in a crafting table's grid, then its joint shift-clicked out: one joint a pair.
        CanapliaContent.Family common = CanapliaContent.family(CanapliaVariantKey.COMMON);
        BlockPos table = new BlockPos(24, 1, 20);
        overworld.setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        // The inventory is cleared so the two stacks below are the only items and the crafted
        // joints land in a known slot.
        player.getInventory().clearContent();
        host.use(table, null, 1);
        AbstractContainerMenu menu = assertInstanceOf(CraftingMenu.class, player.containerMenu);
        player.getInventory().setItem(0, new ItemStack(Items.PAPER, 2));
        player.getInventory().setItem(1, new ItemStack(common.bud(), 2));
        // In a crafting menu, slot 0 is the result, 1 to 9 the grid and 37 to 45 the hotbar, so 37
        // is inventory slot 0 (paper) and 38 is slot 1 (buds): each pair of clicks picks up a
        // whole stack and drops it into grid slot 1 or 2.
        for (int slot : new int[] {37, 1, 38, 2}) {
            menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        }
        // Shift-clicking the result crafts while inputs last: two papers and two buds give two
        // joints, sent to the hotbar from its far end, inventory slot 8, and grid slot 1 ends
        // empty.
        menu.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
        ItemStack joints = player.getInventory().removeItemNoUpdate(8);
        assertTrue(joints.is(common.joint()) && joints.getCount() == 2 && menu.slots.get(1).getItem().isEmpty(), joints::toString);
        player.closeContainer();
        // Smoking one joint consumes it; twenty ticks later the common variety's speed effect must
        // be on.
        useInAir(joints);
        assertEquals(1, joints.getCount());
        host.tick(20);
        assertTrue(player.hasEffect(MobEffects.SPEED));
    }

    @Test
    void tenBudsOfOneVarietyFillAComposterThatGivesTheirResin() {
        BlockPos composter = new BlockPos(20, 1, 20);
        overworld.setBlockAndUpdate(composter, Blocks.COMPOSTER.defaultBlockState());
        CanapliaContent.Family gold = CanapliaContent.family(CanapliaVariantKey.GOLD);
        // Ten gold buds bring the composter to LEVEL 8, its full state.
        for (int bud = 0; bud < 10; bud++) {
            host.use(composter, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(gold.bud()).toString(), 1);
        }
        assertEquals(8, overworld.getBlockState(composter).getValue(ComposterBlock.LEVEL));
        player.getInventory().clearContent();
        // Emptying with a bare hand must put gold resin in the freshly cleared inventory and reset
        // the level to 0.
        host.use(composter, "minecraft:air", 1);
        assertTrue(player.getInventory().contains(stack -> stack.is(gold.resin())));
        assertEquals(0, overworld.getBlockState(composter).getValue(ComposterBlock.LEVEL));

        // A gold bud and then a common one in the same composter: the mix must be refused with the
        // mixed message shown.
        host.use(composter, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(gold.bud()).toString(), 1);
        host.use(composter, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(
                CanapliaContent.family(CanapliaVariantKey.COMMON).bud()).toString(), 1);
        assertTrue(host.shown().contains("message.canaplia.composter.mixed"));
    }

    @Test
    void aSpectatorPutsNoBudInAComposter() {
        BlockPos composter = new BlockPos(20, 1, 24);
        overworld.setBlockAndUpdate(composter, Blocks.COMPOSTER.defaultBlockState());
        net.minecraft.world.level.GameType mode = player.gameMode.getGameModeForPlayer();
        player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.SPECTATOR);
        host.use(composter, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(
                CanapliaContent.family(CanapliaVariantKey.GOLD).bud()).toString(), 1);
        // The earlier game mode is restored before the assertion, so a failed check does not leave
        // the player a spectator for later tests.
        player.gameMode.changeGameModeForPlayer(mode);
        assertEquals(0, overworld.getBlockState(composter).getValue(ComposterBlock.LEVEL));
    }

    @Test
    void theCodexOnALecternIsInscribedAndTakenBackPlain() {
        BlockPos lectern = new BlockPos(22, 1, 20);
        overworld.setBlockAndUpdate(lectern, Blocks.LECTERN.defaultBlockState());
        // Placing the codex on the lectern must add the codex component to the book it holds.
        host.use(lectern, "canaplia:codex", 1);
        assertTrue(overworld.getBlockState(lectern).getValue(LecternBlock.HAS_BOOK));
        ItemStack book = ((LecternBlockEntity) overworld.getBlockEntity(lectern)).getBook();
        assertNotNull(book.get(ItsAliveDataComponents.CANAPLIA_CODEX));
        player.getInventory().clearContent();
        // Sneaking with an empty hand takes the book back, which must come out as a codex without
        // the component; sneaking is released right after.
        player.setShiftKeyDown(true);
        host.use(lectern, "minecraft:air", 1);
        player.setShiftKeyDown(false);
        assertFalse(overworld.getBlockState(lectern).getValue(LecternBlock.HAS_BOOK));
        assertTrue(player.getInventory().contains(stack -> stack.is(CanapliaContent.CODEX)
                && stack.get(ItsAliveDataComponents.CANAPLIA_CODEX) == null));
    }

    @Test
    void aRipeHempGivesBudsOfItsVarietyAndGoesBackToAgeThree() {
        BlockPos hemp = new BlockPos(24, 1, 20);
        // Ripe amber hemp at AGE 7; picking with an empty hand must set it to 3 and drop amber
        // buds within one block.
        overworld.setBlockAndUpdate(hemp, CanapliaContent.HEMP_CROP.defaultBlockState()
                .setValue(CanapliaHempCropBlock.AGE, 7).setValue(CanapliaHempCropBlock.VARIANT, CanapliaVariantKey.AMBER));
        host.use(hemp, "minecraft:air", 1);
        assertEquals(3, overworld.getBlockState(hemp).getValue(CanapliaHempCropBlock.AGE));
        assertTrue(overworld.getEntitiesOfClass(ItemEntity.class, new AABB(hemp).inflate(1.0D))
                .stream().anyMatch(drop -> drop.getItem().is(CanapliaContent.family(CanapliaVariantKey.AMBER).bud())));
    }

    @Test
    void aLitResinBlockGivesItsEffectToPlayersNearbyAndBurnsOut() {
        net.minecraft.server.level.ServerPlayer smoker = host.join("Smoker", false);
        // The effect is checked on a second joined player standing two blocks from the resin.
        BlockPos resin = smoker.blockPosition().offset(2, 0, 0);
        overworld.setBlockAndUpdate(resin, CanapliaContent.RESIN_BLOCK.defaultBlockState()
                .setValue(CanapliaResinBlock.VARIANT, CanapliaVariantKey.GOLD));
        host.use(resin, "minecraft:flint_and_steel", 1);
        assertTrue(overworld.getBlockState(resin).getValue(CanapliaResinBlock.LIT));
        host.tick(41);
        assertTrue(smoker.hasEffect(MobEffects.LUCK));
        // After the default burn time the lit block must be gone, leaving air.
        host.tick(CanapliaResinBlockEntity.DEFAULT_BURN_TICKS);
        assertTrue(overworld.getBlockState(resin).isAir());
    }

    @Test
    void breakingFlowersSometimesForagesTenderSeedsAndTeachesThem() {
        BlockPos flower = new BlockPos(26, 1, 20);
        net.minecraft.world.item.Item seeds = CanapliaContent.family(CanapliaVariantKey.TENDER).seeds();
        boolean foraged = false;
        // Each attempt replants a dandelion and breaks it, stopping at the first tender seeds
        // nearby or after 400 tries; foraging them must also teach the variety.
        for (int attempt = 0; attempt < 400 && !foraged; attempt++) {
            overworld.setBlockAndUpdate(flower, Blocks.DANDELION.defaultBlockState());
            player.gameMode.destroyBlock(flower);
            foraged = overworld.getEntitiesOfClass(ItemEntity.class, new AABB(flower).inflate(1.0D))
                    .stream().anyMatch(drop -> drop.getItem().is(seeds));
        }
        assertTrue(foraged);
        assertTrue(CanapliaKnowledgeData.get(server).personal(player.getUUID()).contains(CanapliaVariantKey.TENDER.key()));
    }

    @Test
    void whatIsLearnedAndCompostedIsReadBackAfterARestart() {
        useInAir(new ItemStack(CanapliaContent.CODEX_PAGE));
        useInAir(new ItemStack(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing.RECIPE_PAGE));
        BlockPos composter = new BlockPos(28, 1, 20);
        overworld.setBlockAndUpdate(composter, Blocks.COMPOSTER.defaultBlockState());
        host.use(composter, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(
                CanapliaContent.family(CanapliaVariantKey.MOSS).bud()).toString(), 1);
        // Everything is saved, then a second server is built on the same world folder; its learned
        // varieties, its single learned recipe and its composter entry at that position must match
        // the running server's.
        server.saveAll();
        net.minecraft.server.MinecraftServer restarted = new net.minecraft.server.MinecraftServer(runDir.resolve("world"));
        assertEquals(CanapliaKnowledgeData.get(server).personal(player.getUUID()),
                CanapliaKnowledgeData.get(restarted).personal(player.getUUID()));
        assertEquals(1, fr.zalvilio.sanctuary26.itsalive.culinary.knowledge.CulinaryRecipeKnowledgeData.get(restarted)
                .learned(player.getUUID()).size());
        assertEquals(CanapliaComposterData.get(overworld).entry(composter),
                CanapliaComposterData.get(restarted.overworld()).entry(composter));
    }

    @Test
    void harvestingRipeTenderHempBesideRipeOliveSometimesGivesGoldSeeds() {
        BlockPos tender = new BlockPos(30, 1, 20);
        var ripe = CanapliaContent.HEMP_CROP.defaultBlockState().setValue(CanapliaHempCropBlock.AGE, 7);
        // Farmland under both hemp spots; the ripe olive hemp east of the tender one stays in
        // place through all attempts.
        overworld.setBlockAndUpdate(tender.below(), Blocks.FARMLAND.defaultBlockState());
        overworld.setBlockAndUpdate(tender.east().below(), Blocks.FARMLAND.defaultBlockState());
        overworld.setBlockAndUpdate(tender.east(), ripe.setValue(CanapliaHempCropBlock.VARIANT, CanapliaVariantKey.OLIVE));
        net.minecraft.world.item.Item gold = CanapliaContent.family(CanapliaVariantKey.GOLD).seeds();
        boolean hybrid = false;
        for (int attempt = 0; attempt < 300 && !hybrid; attempt++) {
            overworld.setBlockAndUpdate(tender, ripe.setValue(CanapliaHempCropBlock.VARIANT, CanapliaVariantKey.TENDER));
            player.gameMode.destroyBlock(tender);
            // The 0.5 inflation keeps the check to drops at the tender spot; gold seeds must
            // appear within 300 harvests and teach the gold variety.
            hybrid = overworld.getEntitiesOfClass(ItemEntity.class, new AABB(tender).inflate(0.5D))
                    .stream().anyMatch(drop -> drop.getItem().is(gold));
        }
        assertTrue(hybrid);
        assertTrue(CanapliaKnowledgeData.get(server).personal(player.getUUID()).contains(CanapliaVariantKey.GOLD.key()));
    }
}
