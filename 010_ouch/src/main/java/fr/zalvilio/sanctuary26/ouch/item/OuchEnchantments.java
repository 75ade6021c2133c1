/*
 * Reads this mod's enchantment levels from a weapon stack and turns them into weapon numbers:
 * damage scale, shortened cycle time, ammo saving and knockback scale. Each level-based helper
 * goes through level, which resolves the key in the world's enchantment registry.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import fr.zalvilio.sanctuary26.ouch.OuchMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/**
 * Shared enchantment helpers for Ouch weapons.
 */
public final class OuchEnchantments {
    /**
     * Keys live under the mod's namespace and are resolved at call time.
     */
    public static final ResourceKey<Enchantment> CALIBRATION = key("calibration");
    public static final ResourceKey<Enchantment> RAPID_CYCLE = key("rapid_cycle");
    public static final ResourceKey<Enchantment> CONSERVATION = key("conservation");
    public static final ResourceKey<Enchantment> IMPACT = key("impact");

    private static final float DAMAGE_PER_CALIBRATION_LEVEL = 0.12F;
    private static final double KNOCKBACK_PER_IMPACT_LEVEL = 0.25D;

    private OuchEnchantments() {
    }

    /**
     * lookupOrThrow throws if the enchantment registry is absent. A key with no registered entry
     * yields 0 through orElse.
     */
    public static int level(Level level, ItemStack stack, ResourceKey<Enchantment> enchantment) {
        Registry<Enchantment> registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        return registry.get(enchantment).map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack)).orElse(0);
    }

    public static float calibratedDamage(ServerLevel level, ItemStack stack, float baseDamage) {
        // Adds 12% per level, so level 3 gives 1.36 times the base damage.
        return baseDamage * (1.0F + DAMAGE_PER_CALIBRATION_LEVEL * level(level, stack, CALIBRATION));
    }

    public static int cycleTicks(Level level, ItemStack stack, int baseTicks, int ticksPerLevel, int minimumTicks) {
        // The reduction is linear with a floor. With base 5, 1 per level and a minimum of 3, level
        // 4 would give 1, which is raised to 3.
        return Math.max(minimumTicks, baseTicks - ticksPerLevel * level(level, stack, RAPID_CYCLE));
    }

    public static boolean shouldConsumeAmmo(ServerLevel level, ItemStack weapon, ItemStack ammo) {
        // Applies the weapon's vanilla ammo-use enchantment effects to a count of 1. A result of 0
        // means the round is free.
        return EnchantmentHelper.processAmmoUse(level, weapon, ammo, 1) > 0;
    }

    public static double impactMultiplier(ServerLevel level, ItemStack stack) {
        // Adds 25% per level, so level 2 gives 1.5.
        return 1.0D + KNOCKBACK_PER_IMPACT_LEVEL * level(level, stack, IMPACT);
    }

    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, OuchMod.id(path));
    }
}
