// Stand-in for Minecraft 26.1.2's WorldClocks: the vanilla clocks the mods name, each registered under its id.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = register("overworld");

    private WorldClocks() {
    }

    private static ResourceKey<WorldClock> register(String name) {
        ResourceKey<WorldClock> key = ResourceKey.create(Registries.WORLD_CLOCK, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.WORLD_CLOCK, key, new WorldClock());
        return key;
    }
}
