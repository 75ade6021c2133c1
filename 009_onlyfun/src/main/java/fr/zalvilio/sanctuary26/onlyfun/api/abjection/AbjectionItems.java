/*
 * Gives other code access to the shit ball item: the registered item, its fixed identifier, and a
 * stack test.
 */
package fr.zalvilio.sanctuary26.onlyfun.api.abjection;

import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AbjectionItems {
	private AbjectionItems() {
	}

	public static Item shitBall() {
		return AbjectionRegistries.SHIT_BALL;
	}

	public static Identifier shitBallId() {
		// Built from fixed strings rather than read from the registry.
		return Identifier.fromNamespaceAndPath("abjection", "shit_ball");
	}

	public static boolean isShitBall(ItemStack stack) {
		return stack.is(AbjectionRegistries.SHIT_BALL);
	}
}
