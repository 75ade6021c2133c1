/*
 * Copies the cape appearance onto the render state during extraction, so that the cape layer can
 * draw from the state without reaching back to the player.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryCapeRenderState;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientCapes;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Puts the player's synced cape appearance on its render state, for the banner cape layer. */
@Mixin(AvatarRenderer.class)
abstract class AvatarRendererMixin {
    /**
     * At TAIL, vanilla has already filled the state. The lookup is by the player's UUID, and a
     * null result makes SanctuaryBannerCapeLayer draw nothing.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void sanctuary$extractCape(Player player, AvatarRenderState state, float partialTick, CallbackInfo callback) {
        ((SanctuaryCapeRenderState) state).sanctuary$setCapeAppearance(SanctuaryClientCapes.appearance(player.getUUID()));
    }
}
