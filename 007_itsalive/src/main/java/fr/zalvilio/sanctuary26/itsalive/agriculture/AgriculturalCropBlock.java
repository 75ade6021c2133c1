/*
 * A crop block whose seed item comes from a supplier. That supplier is read every time the game
 * asks for the seed, rather than once when the block is built.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AgriculturalCropBlock extends CropBlock {
    /**
     * The supplier holds the seed lookup until it is actually needed, so the seed item does not
     * have to exist yet when this block is constructed.
     */
    private final Supplier<Item> seedSupplier;

    public AgriculturalCropBlock(Supplier<Item> seedSupplier, BlockBehaviour.Properties properties) {
        super(properties);
        this.seedSupplier = seedSupplier;
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return seedSupplier.get();
    }
}
