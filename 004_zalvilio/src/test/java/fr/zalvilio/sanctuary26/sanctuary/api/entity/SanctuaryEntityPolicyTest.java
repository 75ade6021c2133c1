/*
 * Checks the entity policy's companion tag. isTemporaryCompanion answers true only once the exact
 * tag is present, and false for null or a different tag. A zombie carrying the tag leaves no item
 * drops when killed, while an untagged zombie drops its loot.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SanctuaryEntityPolicyTest extends HostTest {
    @Test
    void onlyEntitiesTaggedAsCompanionsAreTemporary() {
        Chicken chicken = new Chicken(EntityType.CHICKEN, overworld);
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        // A different tag, however similar its text, is not enough to make the entity a companion.
        chicken.entityTags().add("sanctuary_companion_x");
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        chicken.entityTags().add(SanctuaryEntityPolicy.TEMPORARY_COMPANION_TAG);
        assertTrue(SanctuaryEntityPolicy.isTemporaryCompanion(chicken));
        assertFalse(SanctuaryEntityPolicy.isTemporaryCompanion(null));
    }

    /** A plain zombie drops its rotten flesh (the stand-in's minecraft:entities/zombie); a tagged companion drops nothing. */
    @Test
    void aTaggedCompanionDropsNothingWhereAPlainMobDropsItsLoot() {
        // The zombies spawn 10 blocks apart on x and z, so each 2-block inflated box below sees
        // only one zombie's drops.
        Zombie plain = EntityType.ZOMBIE.spawn(overworld, new BlockPos(70, 0, 70), EntitySpawnReason.COMMAND);
        Zombie companion = EntityType.ZOMBIE.spawn(overworld, new BlockPos(80, 0, 80), EntitySpawnReason.COMMAND);
        companion.entityTags().add(SanctuaryEntityPolicy.TEMPORARY_COMPANION_TAG);
        // 1000 magic damage kills each zombie in one hit through the server-side damage path,
        // which is where loot would be dropped.
        plain.hurtServer(overworld, overworld.damageSources().magic(), 1000.0F);
        companion.hurtServer(overworld, overworld.damageSources().magic(), 1000.0F);
        // Exactly one item entity, rotten flesh, is expected around the plain zombie.
        assertEquals(List.of(Items.ROTTEN_FLESH), overworld.getEntitiesOfClass(ItemEntity.class,
                new AABB(new BlockPos(70, 0, 70)).inflate(2.0D)).stream().map(drop -> drop.getItem().getItem()).toList());
        assertTrue(overworld.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(80, 0, 80)).inflate(2.0D)).isEmpty());
    }
}
