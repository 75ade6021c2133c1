/*
 * Holds a single projectile factory, which registerFactory installs once. create forwards to that
 * factory and throws until one is registered, and isReady lets callers check before calling
 * create.
 */
package fr.zalvilio.sanctuary26.onlyfun.api.abjection;

import java.util.Objects;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class AbjectionProjectileApi {
	private static Factory factory;

	private AbjectionProjectileApi() {
	}

	@FunctionalInterface
	public interface Factory {
		Projectile create(Level level, Position position, ItemStack stack, Direction direction);
	}

	public static void registerFactory(Factory implementation) {
		// Null is rejected before the duplicate check, so a null call leaves the slot free. A
		// second registration of a real factory throws.
		Objects.requireNonNull(implementation, "implementation");
		if (factory != null) throw new IllegalStateException("Abjection projectile factory already registered");
		factory = implementation;
	}

	public static Projectile create(Level level, Position position, ItemStack stack, Direction direction) {
		if (factory == null) throw new IllegalStateException("Ouch has not registered the Abjection projectile factory");
		return factory.create(level, position, stack, direction);
	}

	public static boolean isReady() {
		return factory != null;
	}
}
