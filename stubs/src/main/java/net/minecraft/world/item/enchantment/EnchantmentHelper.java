// Stand-in for Minecraft 26.1.2's EnchantmentHelper: reads the enchantments on a stack.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The level of the enchantment on the stack; 0 when it has none. */
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().getOrDefault(enchantment, 0);
    }

    /** How many of the ammo a shot of the weapon uses, count before the weapon's enchantments act on it. */
    public static int processAmmoUse(ServerLevel level, ItemStack weapon, ItemStack ammo, int count) {
        float use = count;
        for (Map.Entry<Holder<Enchantment>, Integer> entry
                : weapon.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().entrySet()) {
            use = entry.getKey().value().modifyAmmoUse(entry.getValue(), use);
        }
        return Math.max(0, (int) use);
    }
}
