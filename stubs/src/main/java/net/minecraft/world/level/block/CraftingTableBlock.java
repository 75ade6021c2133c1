// Stand-in for Minecraft 26.1.2's CraftingTableBlock: using it opens the crafting menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(Properties properties) {
        super(properties);
    }

    /** Opens the crafting menu (a 3x3 grid) on the server. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            // Unlike the game, this menu is not bound to the table's position, and no interaction
            // stat is awarded.
            player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new CraftingMenu(id, inventory),
                    Component.translatable("container.crafting")));
        }
        return InteractionResult.SUCCESS;
    }
}
