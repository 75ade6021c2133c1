/*
 * Runs trophy signs on the server: it registers Fabric hooks for right-clicks, break protection,
 * break cleanup and a periodic refresh, and keeps each sign's settings in TrophySignData keyed by
 * dimension and packed position. A first use or placement creates a draft config, blanks the sign
 * and sends the client an editor payload. A returning save payload is checked, then stored with
 * replace. Rendering asks SanctuaryRankingApi for a podium snapshot and writes it to both faces of
 * the sign. The refresh spreads its work across ticks through a static tick counter and a rotating
 * cursor.
 */
package fr.zalvilio.sanctuary26.redstoner.trophy;

import fr.zalvilio.sanctuary26.redstoner.network.OpenTrophySignEditorPayload;
import fr.zalvilio.sanctuary26.redstoner.network.SaveTrophySignPayload;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingMetric;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingSnapshot;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingUnit;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TrophySignService {
    /**
     * A refresh pass runs once every 20 server ticks.
     */
    private static final int REFRESH_INTERVAL_TICKS = 20;
    /**
     * Caps the signs inspected per pass; with 300 signs the cursor moves 0 to 128 to 256, and the
     * third pass covers 256..299 plus 0..83, leaving the cursor at 84.
     */
    private static final int MAX_INSPECTIONS_PER_REFRESH = 128;

    /**
     * Static state lives as long as the class and is shared by every server tick; initialized
     * stops the hooks from being registered twice.
     */
    private static int tickCounter;
    private static int refreshCursor;
    private static boolean initialized;

    private TrophySignService() {
    }

    /**
     * Calling this more than once does nothing after the first call.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            BlockPos pos = hit.getBlockPos();
            // Only the main-hand call is handled, so one click acts once; blocks other than trophy
            // signs pass on to other handlers.
            if (hand != InteractionHand.MAIN_HAND
                    || !RedStonerRegistries.isTrophySign(level.getBlockState(pos).getBlock())
                    || !(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                return InteractionResult.PASS;
            }
            // The client reports success without running any logic; the server side does the work.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // Players that are not ServerPlayer instances are passed through untouched.
            return player instanceof ServerPlayer serverPlayer
                    ? interact(serverPlayer, (ServerLevel) level, pos, sign)
                    : InteractionResult.PASS;
        });

        // Returning true allows the break: signs with no stored config, the owner and operators
        // may break it; anyone else is refused with a message.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (!(level instanceof ServerLevel serverLevel) || !RedStonerRegistries.isTrophySign(state.getBlock())) {
                return true;
            }
            TrophySignData.Config config = TrophySignData.get(serverLevel.getServer()).signAt(serverLevel, pos).orElse(null);
            if (config == null || config.ownerId().equals(player.getUUID())) {
                return true;
            }
            if (player instanceof ServerPlayer serverPlayer && isOperator(serverPlayer)) {
                return true;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                message(serverPlayer, "protected");
            }
            return false;
        });

        // After a break the stored config is dropped, so no entry remains for the empty position.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (!(level instanceof ServerLevel serverLevel) || !RedStonerRegistries.isTrophySign(state.getBlock())) {
                return;
            }
            TrophySignData data = TrophySignData.get(serverLevel.getServer());
            data.signAt(serverLevel, pos).ifPresent(data::remove);
        });

        ServerTickEvents.END_SERVER_TICK.register(TrophySignService::tick);
    }

    /**
     * Keeps an existing config, or drafts one for the placing player; a failed add is reported as
     * a full registry when data is writable and as newer data otherwise, and the editor stays
     * closed.
     */
    public static void activatePlacedSign(ServerPlayer player, ServerLevel level, BlockPos pos, SignBlockEntity sign) {
        TrophySignData data = TrophySignData.get(level.getServer());
        TrophySignData.Config config = data.signAt(level, pos).orElse(null);
        if (config == null) {
            config = TrophySignData.Config.draft(level, pos, player.getUUID(), player.getGameProfile().name());
            if (!data.add(config)) {
                message(player, data.writable() ? "registry_full" : "newer_data");
                return;
            }
        }
        writeBlankSign(level, sign);
        openEditor(player, config);
    }

    /**
     * A sign with no config is activated as new. A configured sign turns its page for any player
     * who is not sneaking; sneaking or an unconfigured sign opens the editor, for the owner or an
     * operator only.
     */
    private static InteractionResult interact(ServerPlayer player, ServerLevel level, BlockPos pos, SignBlockEntity sign) {
        TrophySignData data = TrophySignData.get(level.getServer());
        TrophySignData.Config config = data.signAt(level, pos).orElse(null);
        if (config == null) {
            activatePlacedSign(player, level, pos, sign);
            return InteractionResult.SUCCESS_SERVER;
        }
        boolean canConfigure = TrophyPanelRules.canConfigure(config.ownerId(), player.getUUID(), isOperator(player));
        if (config.configured() && !player.isSecondaryUseActive()) {
            // currentPage is zero-based, so the message below shows it plus one, as in page 2 of 3
            // for index 1.
            int page = TrophyPanelRules.nextPage(config.currentPage(), config.pages().size());
            TrophySignData.Config advanced = config.withCurrentPage(page);
            // A failed replace leaves the sign unchanged and consumes the click.
            if (!data.replace(advanced)) {
                message(player, "newer_data");
                return InteractionResult.CONSUME;
            }
            writeSign(level, sign, advanced);
            message(player, "page", advanced.currentPage() + 1, advanced.pages().size());
            return InteractionResult.SUCCESS_SERVER;
        }
        if (canConfigure) {
            openEditor(player, config);
        } else {
            message(player, "not_owner");
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    public static void save(ServerPlayer player, SaveTrophySignPayload payload) {
        // Compares squared distance, so 64.0 means the player must be within 8 blocks of the
        // sign's centre.
        if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64.0D) {
            message(player, "too_far");
            return;
        }
        ServerLevel level = player.level();
        // The block may have changed since the editor opened, so its type and block entity are
        // checked again.
        if (!RedStonerRegistries.isTrophySign(level.getBlockState(payload.pos()).getBlock())
                || !(level.getBlockEntity(payload.pos()) instanceof SignBlockEntity sign)) {
            message(player, "missing");
            return;
        }
        TrophySignData data = TrophySignData.get(level.getServer());
        TrophySignData.Config config = data.signAt(level, payload.pos()).orElse(null);
        // A sign with no config is refused like a non-owner.
        if (config == null || !TrophyPanelRules.canConfigure(config.ownerId(), player.getUUID(), isOperator(player))) {
            message(player, "not_owner");
            return;
        }
        // Any id dropped by sanitizing or by the metric filter makes the sizes differ, so the
        // whole save is refused instead of storing part of the list.
        List<Identifier> pages = TrophyPanelRules.sanitizeMetricIds(payload.pages()).stream()
                .filter(SanctuaryRankingApi::isConfigurableMetric)
                .toList();
        if (pages.isEmpty() || pages.size() != payload.pages().size()) {
            message(player, "invalid");
            return;
        }
        // The owner name is kept from the stored config, so an operator's edit does not change the
        // owner.
        TrophySignData.Config configured = config.withConfiguration(
                pages,
                TrophyDisplayMode.byKey(payload.display()),
                config.ownerName()
        );
        if (!data.replace(configured)) {
            message(player, "newer_data");
            return;
        }
        writeSign(level, sign, configured);
        message(player, "saved");
    }

    /**
     * Places a trophy wall sign at pos and stores a configured entry for it; every failure returns
     * false.
     */
    public static boolean migrateLegacy(
            ServerLevel level,
            BlockPos pos,
            Direction facing,
            UUID owner,
            String ownerName,
            List<Identifier> requestedPages,
            int currentPage
    ) {
        TrophySignData data = TrophySignData.get(level.getServer());
        if (!data.writable()) {
            return false;
        }

        // A null owner is replaced by a fixed UUID so the stored config always has an owner id.
        UUID retainedOwner = owner == null ? new UUID(0L, 0L) : owner;
        TrophySignData.Config previous = data.signAt(level, pos).orElse(null);
        // The capacity limit applies only to new entries, since replacing an entry does not grow
        // the list.
        if (previous == null && data.signs().size() >= TrophySignData.MAX_SIGNS) {
            return false;
        }

        List<Identifier> pages = TrophyPanelRules.sanitizeMetricIds(requestedPages).stream()
                .filter(SanctuaryRankingApi::isConfigurableMetric)
                .toList();
        // Falls back to the default metric so the migrated sign always has at least one page.
        if (pages.isEmpty()) {
            pages = List.of(SanctuaryRankingApi.defaultMetric().id());
        }

        BlockState state = RedStonerRegistries.TROPHY_WALL_SIGN.defaultBlockState()
                .setValue(WallSignBlock.FACING, facing)
                .setValue(SignBlock.WATERLOGGED, false);
        // Survival is checked before the block is set, and no config is stored when placement
        // fails.
        if (!state.canSurvive(level, pos) || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return false;
        }

        // Migrated entries start configured, showing names and values, with the given page index
        // kept as it is.
        TrophySignData.Config migrated = new TrophySignData.Config(
                TrophySignData.dimension(level),
                pos.asLong(),
                retainedOwner.toString(),
                ownerName,
                pages,
                currentPage,
                TrophyDisplayMode.NAMES_AND_VALUES.key(),
                true
        );
        // Updates the existing entry when one was found and adds a new one otherwise, matching the
        // capacity check above.
        boolean stored = previous == null ? data.add(migrated) : data.replace(migrated);
        if (!stored) {
            return false;
        }
        if (level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            writeSign(level, sign, migrated);
        }
        return true;
    }

    private static void openEditor(ServerPlayer player, TrophySignData.Config config) {
        // A client that cannot receive the editor payload gets a message instead.
        if (!ServerPlayNetworking.canSend(player, OpenTrophySignEditorPayload.TYPE)) {
            message(player, "client_required");
            return;
        }
        ServerPlayNetworking.send(player, new OpenTrophySignEditorPayload(
                BlockPos.of(config.pos()),
                config.pages(),
                config.display()
        ));
    }

    private static void tick(MinecraftServer server) {
        if (++tickCounter < REFRESH_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;

        TrophySignData data = TrophySignData.get(server);
        List<TrophySignData.Config> signs = data.signs();
        // With no signs the cursor is reset, so the next pass starts at the first entry.
        if (signs.isEmpty()) {
            refreshCursor = 0;
            return;
        }

        int inspections = Math.min(MAX_INSPECTIONS_PER_REFRESH, signs.size());
        for (int offset = 0; offset < inspections; offset++) {
            // floorMod wraps the index, so a pass that runs past the end continues from the start
            // of the list.
            TrophySignData.Config config = signs.get(Math.floorMod(refreshCursor + offset, signs.size()));
            ServerLevel level = level(server, config.dimension());
            BlockPos pos = BlockPos.of(config.pos());
            // Signs in unknown dimensions or unloaded chunks keep their config and are skipped,
            // without loading the chunk.
            if (level == null || !level.isLoaded(pos)) {
                continue;
            }
            // A config whose block is no longer a trophy sign is removed.
            if (!RedStonerRegistries.isTrophySign(level.getBlockState(pos).getBlock())
                    || !(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                data.remove(config);
                continue;
            }
            // Configured signs are rewritten each pass so their podium follows current rankings;
            // unconfigured ones stay blank.
            if (config.configured()) {
                writeSign(level, sign, config);
            } else {
                writeBlankSign(level, sign);
            }
        }
        // Moves the cursor by the number of signs inspected, wrapped by the list size.
        refreshCursor = Math.floorMod(refreshCursor + inspections, Math.max(1, signs.size()));
    }

    private static void writeBlankSign(ServerLevel level, SignBlockEntity sign) {
        writeText(level, sign, new SignText());
    }

    private static void writeSign(ServerLevel level, SignBlockEntity sign, TrophySignData.Config config) {
        Identifier metricId = config.currentMetric();
        RankingSnapshot snapshot = SanctuaryRankingApi.snapshot(level.getServer(), metricId, config.ownerId());
        RankingMetric metric = snapshot.metric();
        RankingUnit unit = metric.unit();
        SignText text = new SignText().setMessage(0, Component.translatable(
                "block.redstoner.trophy_sign.page_title",
                config.currentPage() + 1,
                config.pages().size(),
                SanctuaryRankingApi.displayName(metric)
        ).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));

        if (snapshot.podium().isEmpty()) {
            text = text.setMessage(1, Component.translatable("block.redstoner.trophy_sign.no_score")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            for (int index = 0; index < 3 && index < snapshot.podium().size(); index++) {
                RankingSnapshot.Entry entry = snapshot.podium().get(index);
                text = text.setMessage(index + 1, rankingLine(config.displayMode(), entry, unit));
            }
        }
        writeText(level, sign, text);
    }

    /**
     * Picks the line format from the display mode: rank with name and formatted value, name only,
     * or value only.
     */
    private static Component rankingLine(
            TrophyDisplayMode mode,
            RankingSnapshot.Entry entry,
            RankingUnit unit
    ) {
        return switch (mode) {
            case NAMES_AND_VALUES -> Component.translatable(
                    "block.redstoner.trophy_sign.names_and_values",
                    entry.rank(), entry.playerName(), unit.format(entry.value())
            );
            case NAMES -> Component.translatable(
                    "block.redstoner.trophy_sign.names",
                    entry.rank(), entry.playerName()
            );
            case VALUES -> Component.translatable(
                    "block.redstoner.trophy_sign.values",
                    entry.rank(), unit.format(entry.value())
            );
        };
    }

    /**
     * Writes the same text to the front (true) and back (false), waxes the sign so it cannot be
     * edited in place, marks the entity for saving and sends the new state to clients.
     */
    private static void writeText(ServerLevel level, SignBlockEntity sign, SignText text) {
        sign.setText(text, true);
        sign.setText(text, false);
        sign.setWaxed(true);
        sign.setChanged();
        level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Scans every level for a matching dimension string and returns null when none matches.
     */
    private static ServerLevel level(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (TrophySignData.dimension(level).equals(dimension)) {
                return level;
            }
        }
        return null;
    }

    private static boolean isOperator(ServerPlayer player) {
        // Operator here means holding the gamemaster command permission.
        return player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Each key is appended to the trophy sign message prefix, and args fill its placeholders.
     */
    private static void message(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable("message.redstoner.trophy_sign." + key, args));
    }
}
