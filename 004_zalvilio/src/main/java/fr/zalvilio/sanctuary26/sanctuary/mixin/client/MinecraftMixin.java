package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A middle click on a Black Market sign opens its listing instead of picking the block. */
@Mixin(Minecraft.class)
abstract class MinecraftMixin {
    @Inject(method = "pickBlock", at = @At("HEAD"), cancellable = true)
    private void sanctuary$blackMarketMiddleClick(CallbackInfo callback) {
        if (SanctuaryClient.handleBlackMarketMiddleClick((Minecraft) (Object) this)) {
            callback.cancel();
        }
    }
}
