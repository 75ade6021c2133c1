// Stand-in for Minecraft 26.1.2's Biomes: the keys of the vanilla biomes that the mods name, and their holders.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new HashMap<>();
    public static final ResourceKey<Biome> PLAINS = register(Biome.PLAINS);
    public static final ResourceKey<Biome> FLOWER_FOREST = register("flower_forest", new Biome(0.7F, 0x79C05A));
    public static final ResourceKey<Biome> MEADOW = register("meadow", new Biome(0.5F, 0x83BB6D));
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains", new Biome(0.8F, 0x91BD59));
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", new Biome(0.5F, 0xB6DB61));

    private Biomes() {
    }

    /** The holder of a known biome; another key gets a plains-like biome under that key. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, unknown -> new Holder.Reference<>(unknown, Biome.PLAINS.value()));
    }

    private static ResourceKey<Biome> register(String name, Biome biome) {
        return register(new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name)), biome));
    }

    private static ResourceKey<Biome> register(Holder<Biome> holder) {
        ResourceKey<Biome> key = holder.unwrapKey().orElseThrow();
        HOLDERS.put(key, holder);
        return key;
    }
}
