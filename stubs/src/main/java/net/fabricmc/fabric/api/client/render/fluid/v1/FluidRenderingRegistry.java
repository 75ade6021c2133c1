// Stand-in for Fabric API's FluidRenderingRegistry: the models fluids are drawn with.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

public final class FluidRenderingRegistry {
    private static final Map<Fluid, FluidModel.Unbaked> MODELS = new HashMap<>();

    private FluidRenderingRegistry() {
    }

    public static void register(Fluid still, Fluid flowing, FluidModel.Unbaked model) {
        MODELS.put(still, model);
        MODELS.put(flowing, model);
    }

    /** The model the fluid is drawn with, or null for the game's own. */
    public static FluidModel.Unbaked get(Fluid fluid) {
        return MODELS.get(fluid);
    }
}
