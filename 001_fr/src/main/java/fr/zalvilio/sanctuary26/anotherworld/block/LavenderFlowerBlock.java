package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A flower whose suspicious-stew effect and its duration in seconds come from the constructor.
 */
public final class LavenderFlowerBlock extends FlowerBlock {
	public LavenderFlowerBlock(Holder<MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
		super(effect, seconds, properties);
	}
}
