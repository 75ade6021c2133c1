// Stand-in for Minecraft 26.1.2's ItemFrame: a frame holding one item in one of eight rotations.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack.copyWithCount(1);
        this.rotation = 0;
    }

    public int getRotation() {
        return rotation;
    }

    /** A frame with an item turns it one step; an empty one takes one of the item in hand. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!item.isEmpty()) {
            rotation = (rotation + 1) % 8;
            return InteractionResult.SUCCESS;
        }
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) {
            return InteractionResult.PASS;
        }
        setItem(held);
        held.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Defines nothing, so the item and rotation are plain fields here; the game syncs both to
     * clients as entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        rotation = input.getIntOr("ItemRotation", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!item.isEmpty()) {
            output.store("Item", ItemStack.CODEC, item);
        }
        output.putInt("ItemRotation", rotation);
    }

    /**
     * Damage never affects the frame here; in the game a hit knocks the held item out or breaks
     * the frame.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
