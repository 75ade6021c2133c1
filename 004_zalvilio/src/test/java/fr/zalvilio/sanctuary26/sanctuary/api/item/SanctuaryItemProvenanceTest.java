/*
 * Checks item provenance stamps, which are kept in the stack's custom data. Stamping keeps the
 * other keys and writes a version key of 1. stampIfAbsent leaves an existing origin alone.
 * hasOrigin with a null origin is false, and stamping the empty stack records nothing.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class SanctuaryItemProvenanceTest extends HostTest {
    @Test
    void stampRecordsTheOriginBesideOtherCustomData() {
        CompoundTag other = new CompoundTag();
        other.putString("waystone", "home");
        ItemStack reward = new ItemStack(Items.NETHER_STAR);
        reward.set(DataComponents.CUSTOM_DATA, CustomData.of(other));
        // Custom data lacking the origin key reads as no origin.
        assertNull(SanctuaryItemProvenance.origin(reward));

        SanctuaryItemProvenance.stamp(reward, SanctuaryItemProvenance.NOTCH_REWARD);

        assertTrue(SanctuaryItemProvenance.hasOrigin(reward, SanctuaryItemProvenance.NOTCH_REWARD));
        CompoundTag tag = reward.get(DataComponents.CUSTOM_DATA).copyTag();
        // The unrelated waystone key survives the stamp, so the origin is merged into the existing
        // tag rather than replacing it.
        assertEquals("home", tag.getStringOr("waystone", ""));
        assertEquals(1, tag.getIntOr("sanctuary_origin_version", 0));
    }

    @Test
    void stampIfAbsentNeverReplacesAnOriginAndEmptyOrNullIsIgnored() {
        ItemStack bought = new ItemStack(Items.DIAMOND);
        SanctuaryItemProvenance.stampIfAbsent(bought, SanctuaryItemProvenance.SHOP_PURCHASE);
        // Ignored, because the stack already carries SHOP_PURCHASE.
        SanctuaryItemProvenance.stampIfAbsent(bought, SanctuaryItemProvenance.NOTCH_REWARD);
        assertEquals(SanctuaryItemProvenance.SHOP_PURCHASE, SanctuaryItemProvenance.origin(bought));
        assertFalse(SanctuaryItemProvenance.hasOrigin(new ItemStack(Items.DIAMOND), null));

        // The empty stack is skipped, so its origin still reads as null.
        SanctuaryItemProvenance.stamp(ItemStack.EMPTY, SanctuaryItemProvenance.SHOP_PURCHASE);
        assertNull(SanctuaryItemProvenance.origin(ItemStack.EMPTY));
    }
}
