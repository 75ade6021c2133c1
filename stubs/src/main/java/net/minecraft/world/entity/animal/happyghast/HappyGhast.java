// Stand-in for Minecraft 26.1.2's HappyGhast: a flying animal (no gravity pulls it) that wears a harness in its body
// slot, which a player then rides and steers by its input; leash and growth are not modelled.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HappyGhast extends Animal {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
        super(type, level);
    }

    /** It flies: gravity does not pull it. */
    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    /**
     * Used by a player: a harness (the tag minecraft:harnesses) in hand goes on an adult that wears none, in its body slot
     * (one is used up); a harnessed one seats a player who is not sneaking. Otherwise it answers as any animal.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isBaby() && !isHarnessed() && stack.is(ItemTags.HARNESSES)) {
            setItemSlot(EquipmentSlot.BODY, stack.copyWithCount(1));
            stack.consume(1, player);
            return InteractionResult.SUCCESS;
        }
        if (isHarnessed() && !player.isSecondaryUseActive()) {
            player.startRiding(this);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    private boolean isHarnessed() {
        return getItemBySlot(EquipmentSlot.BODY).is(ItemTags.HARNESSES);
    }

    /** A player riding it steers it when it wears a harness. */
    @Override
    public LivingEntity getControllingPassenger() {
        return isHarnessed() && !getPassengers().isEmpty() && getPassengers().getFirst() instanceof Player rider ? rider : null;
    }

    /** The rider's strafe and forward input, as the ghast's own. */
    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
        return new Vec3(player.xxa, 0.0D, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        return (float) getAttributeValue(Attributes.FLYING_SPEED);
    }
}
