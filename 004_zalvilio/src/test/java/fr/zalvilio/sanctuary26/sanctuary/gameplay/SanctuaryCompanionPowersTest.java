/*
 * Tests the companion egg slot on the server player. A chicken spawn egg in slot 0 gives slow
 * falling within ten ticks. The active power, requested with CompanionPowerUsePayload, is refused
 * while COMPANION_ACTIVE_POWER is locked. Once unlocked it pushes the player upward and gives 160
 * ticks of slow falling, and a second request straight after reports a cooldown. Each check builds
 * a new SanctuaryCompanionEggContainer over the player.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.CompanionPowerUsePayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SanctuaryCompanionPowersTest extends HostTest {
    @Test
    void eggInTheCompanionSlotGivesItsPassiveEffectEachTenTicks() {
        // Clears any existing slow falling first, so the effect found afterwards can only come
        // from the egg.
        player.removeEffect(MobEffects.SLOW_FALLING);
        new SanctuaryCompanionEggContainer(player).setItem(0, new ItemStack(Items.CHICKEN_SPAWN_EGG));
        host.tick(10);
        assertNotNull(player.getEffect(MobEffects.SLOW_FALLING));
        // Empties the slot again, so the egg does not stay for the other tests.
        new SanctuaryCompanionEggContainer(player).setItem(0, ItemStack.EMPTY);
    }

    @Test
    void activePowerNeedsTheUnlockThenWaitsForItsCooldown() {
        new SanctuaryCompanionEggContainer(player).setItem(0, new ItemStack(Items.CHICKEN_SPAWN_EGG));
        // Drains earlier messages, so the next shown text is the reply to this request.
        host.shown();
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.COMPANION_ACTIVE_POWER, false);
        ClientPlayNetworking.send(new CompanionPowerUsePayload());
        assertTrue(host.shown().startsWith("message.sanctuary.companion.active_locked"));
        // While locked, the request gives no upward push.
        assertTrue(player.getDeltaMovement().y <= 0.0D);

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.COMPANION_ACTIVE_POWER, true);
        ClientPlayNetworking.send(new CompanionPowerUsePayload());
        assertTrue(host.shown().startsWith("message.sanctuary.companion.used"));
        assertTrue(player.getDeltaMovement().y >= 0.55D);
        // A successful use gives at least 0.55 upward speed and exactly 160 ticks of slow falling.
        assertEquals(160, player.getEffect(MobEffects.SLOW_FALLING).getDuration());
        ClientPlayNetworking.send(new CompanionPowerUsePayload());
        // A request straight after the use is refused with a cooldown message whose argument is 5.
        assertEquals("message.sanctuary.companion.cooldown[5]", host.shown());
    }
}
