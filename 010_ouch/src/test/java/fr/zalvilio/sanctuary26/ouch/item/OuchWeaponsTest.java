/*
 * Tests the six player weapons through player.gameMode.useItem, the call the game makes when an
 * item is used. Before each test, standClear discards every other entity in the area in front of
 * the player and empties the inventory. It then sets survival mode, places the player at (0.5,
 * 100, 0.5) facing +z, and waits 30 ticks. mob() sets still targets on the player's line of fire.
 * use(Item, ...) builds the enchanted weapon and keeps it in the weapon field, so later calls to
 * use() fire the same stack and tests can read its durability and cooldown.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.ouch.registry.OuchItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The six weapons used by the player, with ammunition, cooldowns, ranges, durability and the ouch enchantments. */
class OuchWeaponsTest extends HostTest {
    /**
     * The player's foot height, which all scenes are built around.
     */
    static final int Y = 100;
    /**
     * The stack built by the last use(Item, ...) call. use() fires it again, and tests read its
     * damage value.
     */
    ItemStack weapon;

    @BeforeEach
    void standClear() {
        // The box spans x and z from -20 to 20, with z reaching 40 in front, and y from 90 to 120.
        // It removes mobs, projectiles and drops left by earlier tests, but never the player.
        overworld.getEntitiesOfClass(Entity.class, new AABB(-20, 90, -20, 20, 120, 40), entity -> entity != player).forEach(Entity::discard);
        // Stops any weapon still held in use, so it cannot keep firing into the next test.
        player.stopUsingItem();
        player.getInventory().clearContent();
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        player.snapTo(0.5, Y, 0.5, 0.0F, 0.0F);
        host.tick(30);
    }

    /** A mob straight ahead, still (summoned without AI): at the eyes' height its head is hit, one block up its body. */
    static <T extends LivingEntity> T mob(EntityType<T> type, int z, boolean head) {
        // Spawning centres the mob on its block, at x 0.5, which is exactly in line with the
        // player.
        T mob = type.spawn(overworld, new BlockPos(0, head ? Y : Y + 1, z), EntitySpawnReason.COMMAND);
        ((net.minecraft.world.entity.Mob) mob).setNoAi(true);
        return mob;
    }

    /**
     * Enchantments come as alternating key and level pairs, for example (CALIBRATION, 2,
     * CONSERVATION, 1). An odd count or wrong types throws, and a key missing from the registry
     * fails at orElseThrow.
     */
    InteractionResult use(Item item, Object... enchantments) {
        weapon = new ItemStack(item);
        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int i = 0; i < enchantments.length; i += 2) {
            @SuppressWarnings("unchecked")
            ResourceKey<Enchantment> key = (ResourceKey<Enchantment>) enchantments[i];
            levels.set(server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key).orElseThrow(), (Integer) enchantments[i + 1]);
        }
        // The component is set even when the list is empty, so the weapon carries exactly the
        // enchantments given.
        weapon.set(DataComponents.ENCHANTMENTS, levels.toImmutable());
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        return use();
    }

    InteractionResult use() {
        // This passes the kept weapon stack, not whatever is in the hand now.
        return player.gameMode.useItem(player, overworld, weapon, InteractionHand.MAIN_HAND);
    }

    /**
     * Returns the stack actually in the slot, so the test can watch its count fall as ammunition
     * is used.
     */
    static ItemStack offhand(Item item, int count) {
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(item, count));
        return player.getOffhandItem();
    }

    @Test
    void creeperlockBlastsWithGunpowderThenCoolsDown() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3, true);
        LivingEntity beside = EntityType.ZOMBIE.spawn(overworld, new BlockPos(2, Y, 3), EntitySpawnReason.COMMAND);
        ((net.minecraft.world.entity.Mob) beside).setNoAi(true);
        ItemStack gunpowder = offhand(Items.GUNPOWDER, 2);

        // Rapid Cycle at level 1. A shot reports CONSUME.
        assertEquals(InteractionResult.CONSUME, use(OuchItems.CREEPERLOCK, OuchEnchantments.RAPID_CYCLE, 1));
        // The aimed head takes 13 x 1.25; the zombie 2 blocks aside, within the 2.5 radius, less by exposure.
        assertEquals(20.0F - 16.25F, zombie.getHealth(), 0.01F);
        assertTrue(beside.getHealth() > 20.0F - 13.0F && beside.getHealth() < 20.0F);
        // Each shot uses one gunpowder and one point of durability.
        assertEquals(1, gunpowder.getCount());
        assertEquals(1, weapon.getDamageValue());
        // Right after a shot the weapon is on cooldown and returns PASS. It still passes after 21
        // ticks and fires again at tick 22.
        assertEquals(InteractionResult.PASS, use());
        host.tick(21);
        assertEquals(InteractionResult.PASS, use());
        host.tick(1);
        assertEquals(InteractionResult.CONSUME, use());
        assertTrue(zombie.isDeadOrDying());

        // The second shot used the last gunpowder. Once the cooldown is over, using the weapon
        // fails and starts no new cooldown.
        host.tick(22);
        assertEquals(InteractionResult.FAIL, use());
        assertFalse(player.getCooldowns().isOnCooldown(weapon));
    }

    @Test
    void miningRiflePiercesTwoWithTitaniumAndSilverHurtsTheUndeadMore() {
        // Three zombies at z 3, 6 and 9, aimed at the body.
        List<LivingEntity> row = List.of(mob(EntityType.ZOMBIE, 3, false), mob(EntityType.ZOMBIE, 6, false), mob(EntityType.ZOMBIE, 9, false));
        offhand(Items.RAW_IRON, 1);
        // Titanium waits in storage slot 5 while iron sits in the offhand.
        player.getInventory().setItem(5, new ItemStack(AnotherWorldItems.RAW_TITANIUM, 1));
        use(OuchItems.MINING_RIFLE);
        // Iron in the offhand comes first, and hits one target only.
        assertEquals(List.of(11.0F, 20.0F, 20.0F), row.stream().map(LivingEntity::getHealth).toList());
        // The shot must push the player back along -z.
        assertTrue(player.getDeltaMovement().z < 0.0);
        host.tick(20);
        use();
        // The titanium shot takes the first zombie from 11 to 0 and the second from 20 to 9.5. The
        // third is untouched, so it pierces two targets.
        assertEquals(List.of(0.0F, 9.5F, 20.0F), row.stream().map(LivingEntity::getHealth).toList());
        host.tick(24);
        // Both ores are used up, so the third use fails.
        assertEquals(InteractionResult.FAIL, use());

        // The creeper stands directly behind the closer zombie. The silver shot, with Calibration
        // 2 and Conservation 1, must take 19.64 from the zombie, leave the creeper whole and keep
        // both silver in the offhand.
        LivingEntity creeper = mob(EntityType.CREEPER, 3, false);
        LivingEntity zombie = mob(EntityType.ZOMBIE, 2, false);
        offhand(AnotherWorldItems.RAW_SILVER, 2);
        use(OuchItems.MINING_RIFLE, OuchEnchantments.CALIBRATION, 2, OuchEnchantments.CONSERVATION, 1);
        assertEquals(20.0F - 19.64F, zombie.getHealth(), 0.01F);
        assertEquals(20.0F, creeper.getHealth());
        assertEquals(2, player.getOffhandItem().getCount());
    }

    @Test
    void mitrailletteFiresWhileHeldUntilItsNuggetsRunOut() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 8, false);
        // An iron nugget in the offhand and a gold nugget in storage. Iron fires first, for 1.5;
        // gold fires 5 ticks later, for 2.0.
        offhand(Items.IRON_NUGGET, 1);
        player.getInventory().setItem(5, new ItemStack(Items.GOLD_NUGGET, 1));
        use(OuchItems.MITRAILLETTE);
        host.tick(1);
        assertEquals(20.0F - 1.5F, zombie.getHealth(), 0.01F);
        host.tick(5);
        assertEquals(20.0F - 1.5F - 2.0F, zombie.getHealth(), 0.01F);
        assertTrue(player.isUsingItem());
        // With both nuggets used, the weapon stops being used within the next 5-tick cycle. Two
        // shots cost two points of durability.
        host.tick(5);
        assertFalse(player.isUsingItem());
        assertEquals(2, weapon.getDamageValue());

        zombie.discard();
        LivingEntity far = mob(EntityType.ZOMBIE, 19, false);
        offhand(Items.GOLD_NUGGET, 1);
        use();
        // A zombie 19 blocks away is out of reach and takes nothing.
        assertEquals(20.0F, far.getHealth());
    }

    @Test
    void expulseurFiresTheFirstStorageStackAndHurtsTheTarget() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 10, false);
        // Slot 5 is in the hotbar. Without the INVENTORY stat rank, using the weapon fails.
        player.getInventory().setItem(5, new ItemStack(Items.COBBLESTONE, 20));
        assertEquals(InteractionResult.FAIL, use(OuchItems.EXPULSEUR));
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 1);
        // With rank 1, slot 12 in main storage is used. One shot takes 8 of its 20 cobblestone,
        // which land as a single item entity near the player. The zombie 10 blocks away takes 2
        // damage.
        player.getInventory().setItem(12, new ItemStack(Items.COBBLESTONE, 20));
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(12, player.getInventory().getItem(12).getCount());
        assertEquals(18.0F, zombie.getHealth());
        assertEquals(8, overworld.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3)).getFirst().getItem().getCount());
        assertEquals(1, weapon.getDamageValue());
    }

    @Test
    void aspirateurAbsorbsPullsAndBreaksOnlyCountingWearWhenSomethingChanged() {
        // The diamonds lie close by, the emerald further out at z 7.5, and the dirt at head height
        // 3 blocks ahead.
        ItemEntity near = new ItemEntity(overworld, 1.5, Y, 1.5, new ItemStack(Items.DIAMOND, 3));
        ItemEntity far = new ItemEntity(overworld, 2.5, Y, 7.5, new ItemStack(Items.EMERALD, 1));
        overworld.addFreshEntity(near);
        overworld.addFreshEntity(far);
        overworld.setBlockAndUpdate(new BlockPos(0, Y + 1, 3), Blocks.DIRT.defaultBlockState());
        // One use must absorb the near stack into the inventory, pull the far one toward the
        // player along -z and break the dirt, costing one point of durability.
        use(OuchItems.ASPIRATEUR);
        assertTrue(near.isRemoved());
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.DIAMOND) && stack.getCount() == 3));
        assertTrue(far.getDeltaMovement().z < 0.0);
        assertTrue(overworld.getBlockState(new BlockPos(0, Y + 1, 3)).isAir());
        assertEquals(1, weapon.getDamageValue());
        player.stopUsingItem();
        // The emerald and the broken dirt's drop.
        overworld.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(16.0D)).forEach(ItemEntity::discard);
        // With no items or blocks left to act on, the use changes nothing, and durability stays at
        // 1.
        use();
        assertEquals(1, weapon.getDamageValue());

        player.stopUsingItem();
        // In adventure mode the same use must leave the dirt in place.
        player.gameMode.changeGameModeForPlayer(GameType.ADVENTURE);
        overworld.setBlockAndUpdate(new BlockPos(0, Y + 1, 3), Blocks.DIRT.defaultBlockState());
        use();
        assertFalse(overworld.getBlockState(new BlockPos(0, Y + 1, 3)).isAir());
    }

    @Test
    void betaBowShootsEveryCycleAndACreativePlayerNeedsNoArrows() {
        // Two arrows in storage. The bow shoots one each 5-tick cycle, costs two points of
        // durability and stops once the arrows are gone.
        player.getInventory().setItem(5, new ItemStack(Items.ARROW, 2));
        use(OuchItems.BETA_BOW);
        host.tick(1);
        assertEquals(1, arrows().size());
        host.tick(5);
        assertEquals(2, arrows().size());
        assertEquals(2, weapon.getDamageValue());
        assertFalse(player.getInventory().contains(stack -> stack.is(Items.ARROW)));
        host.tick(5);
        assertFalse(player.isUsingItem());

        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // In creative mode it shoots with no arrows in the inventory and takes no durability. The
        // count of 3 includes the two arrows from earlier.
        assertEquals(InteractionResult.CONSUME, use(OuchItems.BETA_BOW));
        assertEquals(3, arrows().size());
        assertEquals(0, weapon.getDamageValue());
    }

    static List<Arrow> arrows() {
        // The box reaches z 200 and y 0 to 200, so it also finds arrows that have flown far ahead.
        return overworld.getEntitiesOfClass(Arrow.class, new AABB(-20, 0, -20, 20, 200, 200));
    }
}
