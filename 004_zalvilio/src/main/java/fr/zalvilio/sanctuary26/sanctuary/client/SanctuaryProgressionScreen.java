/*
 * Client screen that shows sanctuary progression on two pages, stat ranks and unlocks, and offers
 * purchases for both. init caches the client's latest progress snapshot and the player's
 * experience level, and both the widgets and the drawn text read only those cached values. tick
 * compares fresh values with the cache and rebuilds the widgets when either differs, so labels and
 * enabled states follow level changes and new snapshots. Purchases send a
 * PurchaseProgressionPayload. The −/+ buttons send a masterkey command instead and appear only
 * when the client's command tree holds that command.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.brigadier.tree.CommandNode;

import fr.zalvilio.sanctuary26.sanctuary.network.PurchaseProgressionPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionCosts;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.chat.Component;

public final class SanctuaryProgressionScreen extends Screen {
    private final Screen parent;
    /**
     * Chooses which page init builds and extractRenderState draws; only the two tab buttons change
     * it, so it survives every rebuild.
     */
    private boolean unlockPage;
    /**
     * tick compares this by reference, so any new snapshot object triggers a rebuild even when its
     * contents match.
     */
    private SanctuaryProgressSnapshot renderedSnapshot;
    private int renderedExperienceLevel;

    public SanctuaryProgressionScreen(Screen parent) {
        super(Component.translatable("screen.sanctuary.progression.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        renderedSnapshot = SanctuaryClientProgress.snapshot().orElse(null);
        renderedExperienceLevel = minecraft != null && minecraft.player != null
                ? minecraft.player.experienceLevel
                : 0;
        int center = width / 2;
        addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.progression.stats"), button -> {
            unlockPage = false;
            // rebuildWidgets clears the widgets and runs init again, which rebuilds the page that
            // the new flag selects.
            rebuildWidgets();
        }).bounds(center - 104, 27, 100, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.progression.unlocks"), button -> {
            unlockPage = true;
            rebuildWidgets();
        }).bounds(center + 4, 27, 100, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(center - 100, Math.max(6, height - 28), 200, 20).build());
        // Without a snapshot only the two tabs and Done exist, and extractRenderState shows the
        // no-world message instead.
        if (renderedSnapshot == null) return;
        if (unlockPage) addUnlockControls(renderedSnapshot);
        else addStatControls(renderedSnapshot);
    }

    private void addStatControls(SanctuaryProgressSnapshot snapshot) {
        // Right edge of the control column sits 156 px right of centre but at least 12 px from the
        // screen edge; at width 400 that is min(388, 356) = 356, so the purchase button spans 276
        // to 356.
        int right = Math.min(width - 12, width / 2 + 156);
        int y = 52;
        for (SanctuaryStat stat : SanctuaryStat.values()) {
            String key = stat.key();
            int rank = snapshot.statRanks().getOrDefault(key, 0);
            // Asks for the cost of the next rank, e.g. rank 2 asks for rank 3; a negative result
            // means no further rank, which shows the maximum label and disables the button.
            int cost = SanctuaryProgressionCosts.statRank(rank + 1);
            Button purchase = addRenderableWidget(Button.builder(cost < 0
                            ? Component.translatable("screen.sanctuary.progression.maximum")
                            : Component.translatable("screen.sanctuary.progression.buy", cost),
                    button -> purchaseStat(key)).bounds(right - 80, y, 80, 18).build());
            // The level check uses the cached level; tick rebuilds whenever the live level
            // differs, so this stays current.
            purchase.active = purchaseAvailable() && cost >= 0 && renderedExperienceLevel >= cost;
            if (laboratoryAvailable()) {
                addRenderableWidget(Button.builder(Component.literal("−"), button -> mutateStat(key, -1))
                        .bounds(right - 124, y, 20, 18).build());
                addRenderableWidget(Button.builder(Component.literal("+"), button -> mutateStat(key, 1))
                        .bounds(right - 102, y, 20, 18).build());
            }
            // drawStats uses the same 21 px step starting 5 px lower, keeping each stat's text
            // level with its buttons.
            y += 21;
        }
    }

    private void addUnlockControls(SanctuaryProgressSnapshot snapshot) {
        // Two columns fit in at most 424 px with a 12 px margin each side; at width 300,
        // totalWidth is 276, buttonWidth 134 and x is 150 − 138 = 12.
        int totalWidth = Math.min(width - 24, 424);
        int gap = 8;
        int buttonWidth = (totalWidth - gap) / 2;
        int x = width / 2 - totalWidth / 2;
        int y = 49;
        List<SanctuaryUnlock> unlocks = SanctuaryUnlock.available();
        // Rounds half up so the first column takes the extra entry: 5 unlocks gives 3 rows,
        // indices 0–2 in column 0 and 3–4 in column 1. An empty list gives 0, but then the loop
        // never divides by it.
        int rowsPerColumn = (unlocks.size() + 1) / 2;
        for (int index = 0; index < unlocks.size(); index++) {
            SanctuaryUnlock unlock = unlocks.get(index);
            int column = index / rowsPerColumn;
            int row = index % rowsPerColumn;
            boolean enabled = snapshot.unlocks().contains(unlock.key());
            SanctuaryProgressionCosts.UnlockCost cost = SanctuaryProgressionCosts.unlock(unlock);
            Button button = addRenderableWidget(Button.builder(unlockLabel(unlock, enabled, cost),
                            pressed -> purchaseUnlock(unlock.key()))
                    .tooltip(Tooltip.create(unlockTooltip(snapshot, unlock, enabled, cost)))
                    .bounds(x + column * (buttonWidth + gap), y + row * 20, buttonWidth, 18).build());
            // Uses the same checks the tooltip explains, so a disabled button's tooltip names a
            // missing prerequisite or a stardust shortfall; a level shortage shows only as the
            // disabled state.
            button.active = canPurchaseUnlock(snapshot, enabled, cost);
        }
    }

    private Component unlockLabel(
            SanctuaryUnlock unlock,
            boolean enabled,
            SanctuaryProgressionCosts.UnlockCost cost
    ) {
        Component name = Component.translatable("screen.sanctuary.progression.unlock." + unlock.key());
        if (enabled) {
            return Component.translatable("screen.sanctuary.progression.unlock_acquired", name);
        }
        // A zero stardust requirement picks the label without a stardust amount.
        return cost.requiredStardust() == 0
                ? Component.translatable("screen.sanctuary.progression.buy_unlock",
                name, cost.levels())
                : Component.translatable("screen.sanctuary.progression.buy_unlock_stardust",
                name, cost.levels(), cost.requiredStardust());
    }

    private Component unlockTooltip(
            SanctuaryProgressSnapshot snapshot,
            SanctuaryUnlock unlock,
            boolean enabled,
            SanctuaryProgressionCosts.UnlockCost cost
    ) {
        if (enabled) {
            return Component.translatable("screen.sanctuary.progression.unlock_acquired_tooltip");
        }
        // Only the first missing prerequisite, in list order, is reported; the stardust gate is
        // checked only once all prerequisites are owned.
        for (SanctuaryUnlock prerequisite : cost.prerequisites()) {
            if (!snapshot.unlocks().contains(prerequisite.key())) {
                return Component.translatable("screen.sanctuary.progression.unlock_requires",
                        Component.translatable("screen.sanctuary.progression.unlock." + prerequisite.key()));
            }
        }
        if (snapshot.stardust() < cost.requiredStardust()) {
            return Component.translatable("screen.sanctuary.progression.unlock_stardust_gate",
                    cost.requiredStardust(), snapshot.stardust());
        }
        return Component.translatable("screen.sanctuary.progression.unlock_ready", cost.levels());
    }

    private boolean canPurchaseUnlock(
            SanctuaryProgressSnapshot snapshot,
            boolean enabled,
            SanctuaryProgressionCosts.UnlockCost cost
    ) {
        // An unlock with no prerequisites passes the last check, since allMatch on an empty stream
        // is true.
        return !enabled
                && purchaseAvailable()
                && renderedExperienceLevel >= cost.levels()
                && snapshot.stardust() >= cost.requiredStardust()
                && cost.prerequisites().stream().allMatch(prerequisite -> snapshot.unlocks().contains(prerequisite.key()));
    }

    @Override
    public void tick() {
        super.tick();
        var latest = SanctuaryClientProgress.snapshot().orElse(null);
        int experience = minecraft != null && minecraft.player != null
                ? minecraft.player.experienceLevel
                : 0;
        // The rebuild reruns init, which recaches both values, so each change causes exactly one
        // rebuild.
        if (latest != renderedSnapshot || experience != renderedExperienceLevel) rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        graphics.centeredText(font, title, width / 2, 9, 0xFFFFFFFF);
        SanctuaryProgressSnapshot snapshot = renderedSnapshot;
        if (snapshot == null) {
            graphics.centeredText(font, Component.translatable("screen.sanctuary.progression.no_world"),
                    width / 2, 72, 0xFFAAAAAA);
        } else if (!unlockPage) {
            drawStats(graphics, snapshot);
        }
        if (snapshot != null && unlockPage) {
            graphics.centeredText(font, Component.translatable(
                            "screen.sanctuary.progression.stardust_balance", snapshot.stardust()),
                    width / 2, Math.max(47, height - 41), 0xFFBDEBFF);
        }
        // Called last so the widgets draw over the title and page text.
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
    }

    private void drawStats(GuiGraphicsExtractor graphics, SanctuaryProgressSnapshot snapshot) {
        // Mirrors the control column: starts 156 px left of centre but at least 12 px from the
        // left edge; the rank and value column sits 96 px further right.
        int x = Math.max(12, width / 2 - 156);
        int y = 57;
        for (SanctuaryStat stat : SanctuaryStat.values()) {
            int rank = snapshot.statRanks().getOrDefault(stat.key(), 0);
            String value = formatValue(stat, rank);
            graphics.text(font, Component.translatable("screen.sanctuary.progression.stat." + stat.key()),
                    x, y, 0xFFFFFFFF);
            // E.g. rank 3 of a maximum 10 with value "7 ♥" draws "3/10 · 7 ♥".
            graphics.text(font, Component.literal(rank + "/" + stat.maxRank()
                            + " · " + value), x + 96, y, 0xFFB9B9B9);
            y += 21;
        }
    }

    private static String formatValue(SanctuaryStat stat, int rank) {
        // Converts the raw value to display units: vitality and hunger halved, mining times 100 as
        // a percent, breath divided by 20 in seconds. E.g. vitality 20 shows "10 ♥". The switch
        // expression has no default, so a new SanctuaryStat constant will not compile until a case
        // is added here.
        double value = stat.valueAt(rank);
        return switch (stat) {
            case VITALITY -> trim(value / 2.0D) + " ♥";
            case HUNGER -> trim(value / 2.0D) + " ◇";
            case MINING -> trim(value * 100.0D) + "%";
            case BREATH -> trim(value / 20.0D) + " s";
            case BUILDING -> trim(value) + " m";
            case INVENTORY -> trim(value) + " × 9";
        };
    }

    private static String trim(double value) {
        // Whole values print without decimals, others with one; Locale.ROOT keeps a dot separator.
        // E.g. 7.0 → "7", 1.5 → "1.5".
        return value == Math.rint(value)
                ? Long.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }

    private boolean laboratoryAvailable() {
        // Without a connection there is no command tree to inspect, so the laboratory controls
        // stay hidden.
        if (minecraft == null || minecraft.getConnection() == null) return false;
        CommandNode<ClientSuggestionProvider> masterkey =
                minecraft.getConnection().getCommands().getRoot().getChild("masterkey");
        return masterkey != null && masterkey.getChild("progression") != null;
    }

    private boolean purchaseAvailable() {
        // canSend is false until the server has declared that it accepts this payload type, which
        // keeps every purchase button disabled.
        return minecraft != null && minecraft.getConnection() != null
                && ClientPlayNetworking.canSend(PurchaseProgressionPayload.ID);
    }

    private void purchaseStat(String stat) {
        // Checked again at click time because the connection may have changed since the widgets
        // were built.
        if (!purchaseAvailable()) return;
        ClientPlayNetworking.send(new PurchaseProgressionPayload("stat", stat));
    }

    private void purchaseUnlock(String unlock) {
        if (!purchaseAvailable()) return;
        ClientPlayNetworking.send(new PurchaseProgressionPayload("unlock", unlock));
    }

    private void mutateStat(String stat, int delta) {
        if (!laboratoryAvailable()) return;
        // Delta is signed, so the − button sends e.g. "masterkey progression stat add @s <key>
        // -1".
        minecraft.getConnection().sendCommand(
                "masterkey progression stat add @s " + stat + " " + delta);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.gui.setScreen(parent);
    }
}
