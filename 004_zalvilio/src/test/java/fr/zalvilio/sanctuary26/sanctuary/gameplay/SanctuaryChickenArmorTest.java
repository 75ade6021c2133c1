/*
 * Checks the SanctuaryChickenArmor rules on a new chicken. canEquip accepts wolf armor into the
 * empty body slot when the third flag is false. It refuses the armor when the flag is true or the
 * slot already holds armor, and it refuses a scute. absorbs is true for a player attack only when
 * armor is worn, and canRepair needs both damage and a scute.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SanctuaryChickenArmorTest extends HostTest {
    @Test
    void adultChickenTakesWolfArmorWhichAbsorbsHitsAndIsRepairedWithAScute() {
        Chicken chicken = new Chicken(EntityType.CHICKEN, overworld);
        ItemStack armor = new ItemStack(Items.WOLF_ARMOR);
        ItemStack scute = new ItemStack(Items.ARMADILLO_SCUTE);
        // The body slot of a new chicken, empty here, so it stands for "no armor worn".
        ItemStack equipped = chicken.getItemBySlot(EquipmentSlot.BODY);
        assertTrue(SanctuaryChickenArmor.canEquip(equipped, armor, false));
        assertFalse(SanctuaryChickenArmor.canEquip(equipped, armor, true));
        assertFalse(SanctuaryChickenArmor.canEquip(armor, armor, false));
        assertFalse(SanctuaryChickenArmor.canEquip(equipped, scute, false));

        // With armor, the player attack is absorbed; with the empty slot it is not.
        assertTrue(SanctuaryChickenArmor.absorbs(armor, chicken.damageSources().playerAttack(player)));
        assertFalse(SanctuaryChickenArmor.absorbs(equipped, chicken.damageSources().playerAttack(player)));

        // Undamaged armor can't be repaired. After 10 damage a scute can repair it, but a diamond
        // still can't.
        assertFalse(SanctuaryChickenArmor.canRepair(armor, scute));
        armor.setDamageValue(10);
        assertTrue(SanctuaryChickenArmor.canRepair(armor, scute));
        assertFalse(SanctuaryChickenArmor.canRepair(armor, new ItemStack(Items.DIAMOND)));
    }
}
