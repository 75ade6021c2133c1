// Stand-in for Minecraft 26.1.2's Animal: a breedable mob; an adult fed its food falls in love, and two of a kind in
// love within 8 blocks walk together and make their offspring.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() {
        return createMobAttributes();
    }

    /** On grass, in light (sky light of 9 and up). */
    public static boolean checkAnimalSpawnRules(EntityType<? extends Animal> type, net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        return level.getBlockState(pos.below()).is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                && level.getLevel().getRawBrightness(pos, 0) > 8;
    }

    private int inLove;
    private int loveTime;

    /** The food that makes this animal fall in love (none unless the kind says). */
    public boolean isFood(ItemStack stack) {
        return false;
    }

    /** An adult that is not in love nor waiting after breeding eats its food from the hand and falls in love for 600 ticks. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack) && getAge() == 0 && !isInLove()) {
            if (level() instanceof ServerLevel) {
                stack.consume(1, player);
                inLove = 600;
            }
            return InteractionResult.SUCCESS_SERVER;
        }
        return super.mobInteract(player, hand);
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    /** In love, it goes to the nearest other animal of its kind in love within 8 blocks; 60 ticks within 3 blocks of it, they breed. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (inLove <= 0 || !(level() instanceof ServerLevel level)) {
            return;
        }
        inLove--;
        Animal partner = level.getEntitiesOfClass(getClass(), getBoundingBox().inflate(8.0D),
                        other -> other != this && other.getClass() == getClass() && other.isInLove()).stream()
                .min(java.util.Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (partner == null) {
            loveTime = 0;
            return;
        }
        getLookControl().setLookAt(partner, 10.0F, getMaxHeadXRot());
        getNavigation().moveTo(partner, 1.0D);
        if (distanceToSqr(partner) < 9.0D && ++loveTime >= 60) {
            spawnChildFromBreeding(level, partner);
        }
    }

    /** The offspring of the two (none when the kind has none) is born a baby here; both wait 6000 ticks before breeding again. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob child = getBreedOffspring(level, partner);
        setAge(6000);
        partner.setAge(6000);
        inLove = partner.inLove = loveTime = partner.loveTime = 0;
        if (child != null) {
            child.setBaby(true);
            child.snapTo(getX(), getY(), getZ(), 0.0F, 0.0F);
            level.addFreshEntity(child);
        }
    }
}
