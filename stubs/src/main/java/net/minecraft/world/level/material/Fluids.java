// Stand-in for Minecraft 26.1.2's Fluids: the vanilla fluids, each registered under its id.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final FlowingFluid WATER = register("water", new FlowingFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid());
    /**
     * This stub registers no flowing_lava, unlike the game's Fluids.
     */
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid());

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }
}
