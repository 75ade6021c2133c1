// Stand-in for Minecraft 26.1.2's FireworkRocketItem: used on a block, it launches a rocket carrying the stack from the clicked point (elytra boosts are not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide()) {
            ItemStack stack = context.getItemInHand();
            Vec3 at = context.getClickLocation();
            level.addFreshEntity(new FireworkRocketEntity(level, at.x, at.y, at.z, stack));
            stack.consume(1, context.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }
}
