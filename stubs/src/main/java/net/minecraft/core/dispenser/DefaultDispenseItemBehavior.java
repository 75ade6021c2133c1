// Stand-in for Minecraft 26.1.2's DefaultDispenseItemBehavior: drops one item out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        ItemStack rest = execute(source, stack);
        playSound(source);
        return rest;
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        Position at = DispenserBlock.getDispensePosition(source);
        ItemEntity item = new ItemEntity(source.level(), at.x(), at.y(), at.z(), stack.split(1),
                facing.getStepX() * 0.3D, facing.getStepY() * 0.3D + 0.1D, facing.getStepZ() * 0.3D);
        source.level().addFreshEntity(item);
        return stack;
    }

    /** The click of a dispenser that fired (sounds are not played by the stand-in). */
    protected void playSound(BlockSource source) {
        source.level().levelEvent(1000, source.pos(), 0);
    }
}
