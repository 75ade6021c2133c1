/*
 * Checks the arithmetic of VaultRules, SafeVaultMenu and VaultPart with no server: button id
 * decoding, raid loot, saturating and split balances, the short balance format, and the 3x3x3 part
 * indices and masks.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The vault arithmetic: buttons, raid loot, balances and the structure mask. */
class VaultRulesTest {
    @Test
    void buttonIdsDecodeToCurrencyAmountAndDirection() {
        // Id 9 decodes back to currency 2, amount 1, a withdrawal; id 12 has no currency (-1) and
        // id -1 no amount.
        assertEquals(9, SafeVaultMenu.buttonId(2, 1));
        assertEquals(2, VaultRules.buttonCurrency(9));
        assertEquals(1, VaultRules.buttonAmount(9));
        assertFalse(VaultRules.buttonDeposits(9));
        assertEquals(64, VaultRules.buttonAmount(7));
        assertTrue(VaultRules.buttonDeposits(7));
        assertEquals(-1, VaultRules.buttonCurrency(12));
        assertEquals(0, VaultRules.buttonAmount(-1));
        assertFalse(VaultRules.buttonDeposits(12));
    }

    @Test
    void raidsTakeAFifthRoundedUpAndBalancesSaturate() {
        assertEquals(50, VaultRules.raidLoot(250));
        // 7 / 5 is 1.4, rounded up to 2; at Long.MAX_VALUE the expected MAX / 100 * 20 + 2 shows
        // the loot comes out without overflowing.
        assertEquals(2, VaultRules.raidLoot(7));
        assertEquals(1, VaultRules.raidLoot(1));
        assertEquals(0, VaultRules.raidLoot(0));
        assertEquals(Long.MAX_VALUE / 100 * 20 + 2, VaultRules.raidLoot(Long.MAX_VALUE));
        assertEquals(Long.MAX_VALUE, VaultRules.saturatingAdd(Long.MAX_VALUE - 1, 5));
        // Sums are clamped to the range 0 to Long.MAX_VALUE: -3 + -1 gives 0.
        assertEquals(0, VaultRules.saturatingAdd(-3, -1));
        long big = 5_000_000_000L;
        // 5 000 000 000 exceeds an int, so it survives only by being split into two words and
        // joined again.
        assertEquals(big, VaultRules.balanceFromWords(VaultRules.balanceWord(big, 0), VaultRules.balanceWord(big, 1)));
        assertEquals("1.5K", VaultRules.formatBalance(1500));
        // The format cuts rather than rounds: 1999 gives 1.9K, not 2.0K.
        assertEquals("1.9K", VaultRules.formatBalance(1999));
        assertEquals("12K", VaultRules.formatBalance(12345));
        assertEquals("999", VaultRules.formatBalance(999));
        assertEquals(50, VaultRules.progressPercent(600));
    }

    @Test
    void onlyTheHollowShellIsAComplete3x3x3() {
        // (1, 1, 1) is the centre, cell 13 of 0 to 26; each coordinate runs 0 to 2, so 3 throws.
        assertEquals(13, VaultRules.partIndex(1, 1, 1));
        assertTrue(VaultRules.isCompleteStructureMask(VaultRules.COMPLETE_STRUCTURE_MASK));
        assertFalse(VaultRules.isCompleteStructureMask(VaultRules.FULL_STRUCTURE_MASK));
        assertThrows(IllegalArgumentException.class, () -> VaultRules.partIndex(3, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> VaultPart.at(0, 0, 3));
        assertEquals(VaultPart.FRONT_TOP_RIGHT, VaultPart.at(2, 2, 2));
        assertFalse(VaultData.canReceiveRaidLoot(java.util.UUID.randomUUID(), null, true));
    }
}
