/*
 * Checks the client-side mob names from SanctuaryMobNames. Once the NAMES unlock is set, a mob's
 * name depends only on its UUID and its family: two zombies with one UUID get the same text, and a
 * cow with that UUID gets different text. An enderman's name uses the "alt" font, while a zombie's
 * has no font set. name returns null when the unlock is off, when the mob has a custom name, or
 * for the player. isTargeted follows the client's current hit result.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryMobNamesTest extends HostTest {
    /**
     * The one UUID given to every zombie and cow built here, so the mob's family is the only thing
     * that differs between them.
     */
    private static final UUID ID = UUID.fromString("4b1d6a0c-2f35-4c8e-9a51-7d0e3c2b9f14");

    /**
     * Sets the unlock on the shared player, then ticks the host once before any name is asked for.
     */
    private static void names(boolean unlocked) {
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.NAMES, unlocked);
        host.tick(1);
    }

    private static Zombie zombie() {
        // An anonymous subclass whose instance initializer overwrites the inherited uuid field, so
        // each zombie carries ID instead of a random UUID; the entity type passed is null.
        return new Zombie(null, overworld) {
            {
                uuid = ID;
            }
        };
    }

    private static Cow cow() {
        return new Cow(null, overworld) {
            {
                uuid = ID;
            }
        };
    }

    @Test
    void unlockedNamesAreFixedByUuidAndFamily() {
        names(true);
        Component zombie = SanctuaryMobNames.name(zombie());
        // The zombie's text matches zombieName(ID), and a second zombie built from the same UUID
        // gets the same text.
        assertEquals(SanctuaryMobNames.zombieName(ID), zombie.getString());
        assertEquals(zombie.getString(), SanctuaryMobNames.name(zombie()).getString());
        String cow = SanctuaryMobNames.name(cow()).getString();
        assertEquals(cow, SanctuaryMobNames.name(cow()).getString());
        // The same UUID under another family gives another name.
        assertNotEquals(zombie.getString(), cow);
        EnderMan enderman = new EnderMan(null, overworld);
        assertEquals(new FontDescription.Resource(Identifier.withDefaultNamespace("alt")),
                SanctuaryMobNames.name(enderman).getStyle().font());
        // The zombie's style has no font, so the "alt" font is not applied to every family.
        assertNull(zombie.getStyle().font());
    }

    @Test
    void namesNeedUnlockOnAnUncustomNamedMobAndTargetingDecidesTheNameTag() {
        names(false);
        // With the unlock off, even an uncustomised zombie gets no name.
        assertNull(SanctuaryMobNames.name(zombie()));
        names(true);
        Chicken chicken = EntityType.CHICKEN.create(overworld, null);
        assertNotNull(SanctuaryMobNames.name(chicken));
        // A custom name takes precedence: name returns null for this chicken from then on.
        chicken.setCustomName(Component.literal("Kevin"));
        assertNull(SanctuaryMobNames.name(chicken));
        assertNull(SanctuaryMobNames.name(player));
        assertFalse(SanctuaryMobNames.isTargeted(chicken));
        // Pointing the client's hit result at the chicken is enough to make it the targeted mob.
        host.client().hitResult = new EntityHitResult(chicken, chicken.position());
        assertTrue(SanctuaryMobNames.isTargeted(chicken));
    }
}
