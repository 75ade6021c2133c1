/*
 * Server-side tests of the grappling rod and its hook through GrappleController. One covers a
 * charged cast that anchors on a wall, costs one durability, turns away a stale hook and is reeled
 * back by the next use. Another covers a hook that hits nothing and expires, and a third the loot
 * pool added to a lost-city chest table. Before each test a fresh rod goes into the selected
 * hotbar slot; cast holds use for the given ticks, releases it and returns the hook found near the
 * player.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.grapple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GrappleTest extends HostTest {
    /**
     * Fresh for each test; casting and reeling use this stack, so its damage shows what the uses
     * cost.
     */
    ItemStack rod;

    @BeforeEach
    void holdTheRod() {
        rod = new ItemStack(ILikeToMoveItItems.GRAPPLING_ROD);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), rod);
    }

    /** Holds use for the ticks, then lets go: the cast. */
    GrapplingHookEntity cast(int chargeTicks) {
        player.gameMode.useItem(player, overworld, rod, InteractionHand.MAIN_HAND);
        host.tick(chargeTicks);
        player.releaseUsingItem();
        // getFirst throws when no hook lies within eight blocks of the player after the release.
        return overworld.getEntitiesOfClass(GrapplingHookEntity.class, player.getBoundingBox().inflate(8.0)).getFirst();
    }

    @Test
    void aCastHookAnchorsOnTheWallItHitsAndTheNextUseReelsItBack() {
        // A stone wall in the x 512 plane, 15 blocks high and 11 wide, across the player's line of
        // sight.
        for (int y = 95; y < 110; y++) {
            for (int z = 495; z < 506; z++) {
                overworld.setBlockAndUpdate(new BlockPos(512, y, z), Blocks.STONE.defaultBlockState());
            }
        }
        // Yaw -90 faces east (+X) and pitch 0 is level, so the hook flies the 11.5 blocks to the
        // wall.
        player.snapTo(500.5, 100.0, 500.5, -90.0F, 0.0F);
        GrapplingHookEntity hook = cast(12);
        assertTrue(GrappleController.hasActive(player));
        // The cast costs one point of the rod's durability.
        assertEquals(1, rod.getDamageValue());
        host.tick(6);
        assertTrue(hook.isAnchored());
        // Anchored on the wall's west face, at x 512.
        assertEquals(512.0, hook.getX(), 0.1);

        // A second hook with the same owner, but not the one the controller tracks as the current
        // cast.
        GrapplingHookEntity stale = new GrapplingHookEntity(overworld, player, hook.position(), Vec3.ZERO, 10.0, 10);
        overworld.addFreshEntity(stale);
        GrappleController.attach(player, stale, new BlockHitResult(hook.position(), Direction.WEST, new BlockPos(512, 100, 500), false));
        assertTrue(stale.isRemoved(), "only the current cast may anchor");
        // Expiring the anchored hook leaves the cast active.
        GrappleController.expire(player, hook);
        assertTrue(GrappleController.hasActive(player), "an anchored hook does not expire");

        // The next use of the rod reels in: the cast ends and the hook is removed.
        player.gameMode.useItem(player, overworld, rod, InteractionHand.MAIN_HAND);
        assertFalse(GrappleController.hasActive(player));
        assertTrue(hook.isRemoved());
    }

    @Test
    void lostCityChestsShippedWithTheGameGainAGrapplingHandPool() {
        // A table under another mod's namespace, offered once as shipped by a mod and once as
        // coming from a data pack.
        ResourceKey<LootTable> building = ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("portals", "chests/lost_city_building"));
        LootTable.Builder shipped = LootTable.lootTable();
        LootTable.Builder pack = LootTable.lootTable();
        LootTableEvents.MODIFY.invoker().modifyLootTable(building, shipped, LootTableSource.MOD, null);
        LootTableEvents.MODIFY.invoker().modifyLootTable(building, pack, LootTableSource.DATA_PACK, null);
        LootPool pool = shipped.build().pools().getFirst();
        // The added pool draws the grappling hand at a 0.12 chance, and the data-pack version of
        // the table gets no pool.
        assertEquals(ILikeToMoveItItems.GRAPPLING_HAND, pool.entries().getFirst().item());
        assertEquals(0.12F, ((LootItemRandomChanceCondition) pool.conditions().getFirst()).chance());
        assertTrue(pack.build().pools().isEmpty());
    }

    @Test
    void aHookThatHitsNothingExpiresAndEndsTheCast() {
        // Pitch -90 looks straight up, and with no charge the hook hits nothing.
        player.snapTo(800.5, 100.0, 800.5, 0.0F, -90.0F);
        GrapplingHookEntity hook = cast(0);
        // After 20 ticks the cast is still live and unanchored; after 50 it has expired and the
        // hook is gone.
        host.tick(20);
        assertTrue(GrappleController.hasActive(player));
        assertFalse(hook.isAnchored());
        host.tick(30);
        assertFalse(GrappleController.hasActive(player));
        assertTrue(hook.isRemoved());
    }
}
