/*
 * Decides, per rendered item, whether the grappling rod model shows its cast state. The answer is
 * true only when a player holds this exact stack in either hand and a grappling hook among the
 * client level's rendered entities reports that player as owner. The legacy flag only selects
 * which codec identifies the property, so both variants share the same logic.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.item;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side item-model condition that swaps the grappling rod sprite while the player holding
 * the stack has a grappling hook among the rendered entities.
 */
public record GrapplingRodCastProperty(boolean legacy) implements ConditionalItemModelProperty {
	/**
	 * Unit codecs carry no data: each decodes to one fixed instance, and type() uses the legacy
	 * flag to hand the matching codec back.
	 */
	public static final MapCodec<GrapplingRodCastProperty> MAP_CODEC = MapCodec.unit(new GrapplingRodCastProperty(false));
	public static final MapCodec<GrapplingRodCastProperty> LEGACY_MAP_CODEC = MapCodec.unit(new GrapplingRodCastProperty(true));

	@Override
	public boolean get(
		ItemStack stack,
		ClientLevel level,
		LivingEntity entity,
		int seed,
		ItemDisplayContext displayContext
	) {
		// Non-player holders, and stacks that are not in a hand slot, never show as cast.
		if (!(entity instanceof Player player) || !isHeldStack(player, stack)) {
			return false;
		}

		// Scans every rendered entity on each call. A hook missing from the client's render list,
		// for example out of range, leaves the rod uncast.
		for (Entity renderedEntity : level.entitiesForRendering()) {
			if (renderedEntity instanceof GrapplingHookEntity hook && hook.getOwner() == player) {
				return true;
			}
		}

		return false;
	}

	@Override
	public MapCodec<GrapplingRodCastProperty> type() {
		return this.legacy ? LEGACY_MAP_CODEC : MAP_CODEC;
	}

	private static boolean isHeldStack(Player player, ItemStack stack) {
		// Compares by reference, so a different stack with equal contents does not count as held.
		return player.getMainHandItem() == stack || player.getOffhandItem() == stack;
	}
}
