/*
 * Places hemp crop or resin blocks already set to a variant derived from the item's own variant.
 * The base BlockItem chooses the state first, then applyVariant rewrites only the VARIANT property
 * and leaves every other property as it was chosen.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.item;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantLifecycle;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaHempCropBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaResinBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockItem that places its block with the planted form of its CanapliaVariantKey,
 * for both crop and resin blocks.
 */
public final class CanapliaVariantBlockItem extends BlockItem {

    /**
     * Variant carried by the item; it is passed through plantedFromSeed before being written to
     * the block.
     */
    private final CanapliaVariantKey variant;

    public CanapliaVariantBlockItem(Block block, CanapliaVariantKey variant, Item.Properties properties) {
        super(block, properties);
        this.variant = variant;
    }

    public CanapliaVariantKey variant() {
        return this.variant;
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = super.getPlacementState(context);
        return applyVariant(state, this.variant);
    }

    /**
     * A null state (placement refused by the base logic) or a null variant comes back unchanged.
     * The crop property is tried before the resin one, and a block with neither keeps its state.
     */
    public static BlockState applyVariant(BlockState state, CanapliaVariantKey variant) {
        if (state == null || variant == null) {
            return state;
        }
        CanapliaVariantKey placed = CanapliaVariantLifecycle.plantedFromSeed(variant);
        if (state.hasProperty(CanapliaHempCropBlock.VARIANT)) {
            return state.setValue(CanapliaHempCropBlock.VARIANT, placed);
        }
        if (state.hasProperty(CanapliaResinBlock.VARIANT)) {
            return state.setValue(CanapliaResinBlock.VARIANT, placed);
        }
        return state;
    }
}
