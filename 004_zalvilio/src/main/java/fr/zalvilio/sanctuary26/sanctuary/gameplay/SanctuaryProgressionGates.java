/*
 * Stops non-creative server players from using an enchanting table or brewing stand until they
 * hold the ENCHANTING or ALCHEMY progression unlock. Instead they get an overlay message that
 * names the missing unlock. Every other block, and every permitted use, passes through untouched.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;

public final class SanctuaryProgressionGates {
	private SanctuaryProgressionGates() {
	}

	public static void initialize() {
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			// Client-side calls, non-server players and creative players are never gated.
			if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer) || player.isCreative()) {
				return InteractionResult.PASS;
			}
			var block = level.getBlockState(hit.getBlockPos()).getBlock();
			SanctuaryUnlock required = block == Blocks.ENCHANTING_TABLE
				? SanctuaryUnlock.ENCHANTING
				: block == Blocks.BREWING_STAND ? SanctuaryUnlock.ALCHEMY : null;
			if (required == null || SanctuaryProgressionService.hasUnlock(serverPlayer, required)) {
				return InteractionResult.PASS;
			}
			// The unlock's display name comes from a translation key built from required.key(),
			// and that name fills the requires-unlock message.
			serverPlayer.sendOverlayMessage(Component.translatable(
				"message.sanctuary.progression.requires_unlock",
				Component.translatable("screen.sanctuary.progression.unlock." + required.key())
			));
			// FAIL cancels the interaction, so the table's or stand's screen does not open.
			return InteractionResult.FAIL;
		});
	}
}
