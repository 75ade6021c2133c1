package fr.zalvilio.sanctuary26.sanctuary.api.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;

import org.junit.jupiter.api.Test;

class SanctuaryEntityPolicyTest extends HostTest {
    @Test
    void onlyEntitiesTaggedAsCompanionsAreTemporary() {
        Chicken chicken = new Chicken(EntityType.CHICKEN, overworld);
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        chicken.entityTags().add("sanctuary_companion_x");
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        chicken.entityTags().add(SanctuaryEntityPolicy.TEMPORARY_COMPANION_TAG);
        assertTrue(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(null));
    }
}
