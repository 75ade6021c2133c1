/*
 * Decides whether a shop item listed as a boss reward may be sold. Any item outside the reward set
 * passes. A reward passes only when it maps to a milestone and SanctuaryWorldMilestones reports
 * that milestone reached on the given server. requiresBoss and isAvailable both parse the raw id
 * string first, so an unparsable id is never treated as a boss reward.
 */
package fr.zalvilio.sanctuary26.onlyfun.shop;

import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;
import fr.zalvilio.sanctuary26.sanctuary.api.progression.SanctuaryWorldMilestones;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class OnlyFunBossShopGate {
    public static final Identifier MAGIC_CLOUD = Identifier.fromNamespaceAndPath("iliketomoveit", "magic_cloud");
    public static final Identifier MAGIC_CARPET = Identifier.fromNamespaceAndPath("iliketomoveit", "magic_carpet");
    private static final Set<Identifier> BOSS_REWARDS = Set.of(MAGIC_CLOUD, MAGIC_CARPET);
    /**
     * Only the carpet has a milestone, so requiredMilestone returns null for MAGIC_CLOUD and
     * isAvailable returns false for it.
     */
    private static final Map<Identifier, Identifier> IMPLEMENTED_MILESTONES = Map.of(
            MAGIC_CARPET,
            SanctuaryNotchMilestone.NOTCH_DEFEATED);

    private OnlyFunBossShopGate() {
    }

    public static boolean requiresBoss(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        return id != null && BOSS_REWARDS.contains(id);
    }

    public static boolean isAvailable(MinecraftServer server, String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null || !BOSS_REWARDS.contains(id)) {
            return true;
        }
        // Boss rewards without a known milestone stay locked.
        Identifier milestone = requiredMilestone(id);
        return milestone != null && SanctuaryWorldMilestones.isReached(server, milestone);
    }

    public static Identifier requiredMilestone(Identifier rewardItem) {
        return IMPLEMENTED_MILESTONES.get(rewardItem);
    }

}
