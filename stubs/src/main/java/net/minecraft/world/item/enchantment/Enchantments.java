// Stand-in for Minecraft 26.1.2's Enchantments: the keys of the vanilla enchantments the mods name, each registered.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling");
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration");
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity");
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
    public static final ResourceKey<Enchantment> LOOTING = register("looting");
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune");
    public static final ResourceKey<Enchantment> POWER = register("power");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // The game only creates these keys and loads enchantments from data into a dynamic
        // registry; here each key is bound to an effect-less Enchantment in a built-in registry.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment());
        return key;
    }
}
