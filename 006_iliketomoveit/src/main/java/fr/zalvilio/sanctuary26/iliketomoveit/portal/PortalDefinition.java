/*
 * Holds one portal route: the frame blocks and activation items that open it, the two dimensions
 * it joins, the coordinate scale between them, and its arrival mode and priority. The compact
 * constructor rejects inconsistent routes, so every instance that exists has passed its checks.
 * Callers test blocks and items against the sets, ask the attached resolver for the target
 * dimension, and use scaleFrom to get the factor for the direction of travel.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Runtime data contract for a complete source-to-destination portal route.
 *
 * <p>Fixed destinations use the dimension configured in JSON; the Overworld
 * pair resolver picks the destination at runtime.</p>
 */
public record PortalDefinition(
        Identifier id,
        Set<Block> frameBlocks,
        Block preferredFrameBlock,
        Set<Item> activationItems,
        ResourceKey<Level> sourceDimension,
        ResourceKey<Level> destinationDimension,
        PortalDestinationResolver destinationResolver,
        double coordinateScale,
        PortalArrival arrival,
        int fixedY,
        int priority
) {
    public PortalDefinition {
        // Copying first means the checks and all later lookups use immutable sets; Set.copyOf also
        // throws on a null set or a null element.
        frameBlocks = Set.copyOf(frameBlocks);
        activationItems = Set.copyOf(activationItems);
        if (frameBlocks.isEmpty() || activationItems.isEmpty()) {
            throw new IllegalArgumentException("Portal " + id + " requires frame blocks and activation items");
        }
        if (!frameBlocks.contains(preferredFrameBlock)) {
            throw new IllegalArgumentException("Portal " + id + " preferred frame is not an accepted frame block");
        }
        if (sourceDimension.equals(destinationDimension)) {
            throw new IllegalArgumentException("Portal " + id + " source and destination must differ");
        }
        // The negated isFinite test also rejects NaN, which would otherwise pass both range
        // comparisons because any comparison with NaN is false.
        if (!Double.isFinite(coordinateScale) || coordinateScale <= 0 || coordinateScale > 64) {
            throw new IllegalArgumentException("Portal " + id + " coordinate scale is outside ]0, 64]");
        }
    }

    public boolean matchesFrame(BlockState state) {
        return frameBlocks.contains(state.getBlock());
    }

    public boolean matchesActivation(ItemStack stack) {
        return activationItems.contains(stack.getItem());
    }

    public ResourceKey<Level> targetDimension(MinecraftServer server, ResourceKey<Level> current) {
        return destinationResolver.target(server, this, current);
    }

    public double scaleFrom(ResourceKey<Level> current) {
        // For the Overworld pair, the scale is returned in the Overworld and its reciprocal
        // anywhere else: with scale 8, that is 8 from the Overworld and 0.125 on the way back.
        if (destinationResolver == PortalDestinationResolver.OVERWORLD_PAIR) {
            return current.equals(Level.OVERWORLD) ? coordinateScale : 1.0D / coordinateScale;
        }
        // Fixed routes use the reciprocal only when standing in the destination, so any other
        // dimension, not just the source, gets the plain scale.
        return current.equals(destinationDimension) ? 1.0D / coordinateScale : coordinateScale;
    }
}
