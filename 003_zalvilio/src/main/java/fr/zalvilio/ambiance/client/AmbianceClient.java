/*
 * Client start-up registers the swamp color resolvers first and gives still and flowing water a
 * fluid model tinted by the water tint source. It then maps each group of vanilla blocks to one of
 * the tint sources and finally registers the bird client. The resolvers are registered before any
 * tint source that queries them is attached.
 */
package fr.zalvilio.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.ambiance.client.bird.AtmosphericBirdsClient;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class AmbianceClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        AmbianceBiomeTints.registerColorResolvers();
        registerWaterFluidTint();

        // All listed blocks share one grass tint source, so they all take the swamp grass color
        // together in swamp-like biomes.
        BlockColorRegistry.register(
                List.of(AmbianceBiomeTints.GRASS),
                Blocks.GRASS_BLOCK,
                Blocks.SHORT_GRASS,
                Blocks.FERN,
                Blocks.POTTED_FERN,
                Blocks.BUSH,
                Blocks.TALL_GRASS,
                Blocks.LARGE_FERN,
                Blocks.SUGAR_CANE
        );
        BlockColorRegistry.register(
                List.of(AmbianceBiomeTints.FOLIAGE),
                Blocks.OAK_LEAVES,
                Blocks.JUNGLE_LEAVES,
                Blocks.ACACIA_LEAVES,
                Blocks.DARK_OAK_LEAVES,
                Blocks.PALE_OAK_LEAVES,
                Blocks.MANGROVE_LEAVES,
                Blocks.VINE
        );
        BlockColorRegistry.register(
                List.of(AmbianceBiomeTints.WATER),
                Blocks.WATER,
                Blocks.BUBBLE_COLUMN,
                Blocks.WATER_CAULDRON
        );
        BlockColorRegistry.register(
                List.of(AmbianceBiomeTints.LILY_PAD),
                Blocks.LILY_PAD
        );
        // Birch leaves get a fixed color that ignores the biome.
        BlockColorRegistry.register(
                List.of(AmbianceBiomeTints.BIRCH_LEAVES),
                Blocks.BIRCH_LEAVES
        );

        AtmosphericBirdsClient.register();

        AmbianceMod.LOGGER.info("Ambiance client initialise.");
    }

    /**
     * Builds the water fluid model from the default water still, flow and overlay textures, with
     * WATER as its tint. It is registered for both the still and the flowing fluid so both render
     * alike.
     */
    private static void registerWaterFluidTint() {
        FluidModel.Unbaked waterModel = new FluidModel.Unbaked(
                new Material(Identifier.withDefaultNamespace("block/water_still")),
                new Material(Identifier.withDefaultNamespace("block/water_flow")),
                new Material(Identifier.withDefaultNamespace("block/water_overlay")),
                AmbianceBiomeTints.WATER
        );

        FluidRenderingRegistry.register(Fluids.WATER, Fluids.FLOWING_WATER, waterModel);
    }
}
