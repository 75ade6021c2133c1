// Stand-in for Minecraft 26.1.2's Chicken: a chicken that lays an egg when its egg timer runs out.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public float flap;
    public float flapSpeed;
    public float oFlapSpeed;
    public float oFlap;
    public int eggTime;
    private net.minecraft.core.Holder<ChickenVariant> variant = ChickenVariant.TEMPERATE;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        this.eggTime = random.nextInt(6000) + 6000;
    }

    public net.minecraft.core.Holder<ChickenVariant> getVariant() {
        return variant;
    }

    public void setVariant(net.minecraft.core.Holder<ChickenVariant> variant) {
        this.variant = variant;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes().add(Attributes.MAX_HEALTH, 4.0D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    /** Chickens eat seeds. */
    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT_SEEDS);
    }

    /** Counts the egg timer down; a grown chicken lays an egg when it runs out. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (level() instanceof ServerLevel level && isAlive() && !isBaby() && --eggTime <= 0) {
            spawnAtLocation(level, new ItemStack(Items.EGG));
            eggTime = random.nextInt(6000) + 6000;
        }
    }
}
