/*
 * Adds a time-driven sway to the client camera at the end of each Camera.update. It reads the
 * current visual profile and offsets yaw and pitch through the shadowed setRotation. When wobble
 * and pulse strengths are both zero or below, the rotation is left alone.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;
import fr.zalvilio.sanctuary26.ambiance.client.AmbianceClientVisualEffects;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow
    public abstract float yaw();

    @Shadow
    public abstract float xRot();

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    @Inject(method = "update", at = @At("TAIL"))
    private void ambiance$applyTemporaryMotion(DeltaTracker deltaTracker, CallbackInfo ci) {
        AmbianceVisualProfile profile = AmbianceClientVisualEffects.current();
        if (profile.wobbleStrength() <= 0.0F && profile.pulseStrength() <= 0.0F) {
            return;
        }

        // Uses wall-clock seconds from nanoTime rather than game ticks, so the sway speed is set
        // by real time.
        double time = System.nanoTime() / 1_000_000_000.0D;
        float yawOffset = (float) Math.sin(time * 2.1D) * profile.wobbleStrength() * 1.8F;
        // With wobble 1 and pulse 0, yaw swings up to ±1.8 and pitch up to ±1.2. Pulse feeds only
        // pitch, at half weight.
        float pitchOffset = (float) Math.cos(time * 1.7D) * (profile.wobbleStrength() + profile.pulseStrength() * 0.5F) * 1.2F;
        setRotation(this.yaw() + yawOffset, this.xRot() + pitchOffset);
    }
}
