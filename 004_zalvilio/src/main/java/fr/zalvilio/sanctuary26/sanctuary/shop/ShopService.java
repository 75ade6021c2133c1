/*
 * Runs the server side of a shop where players trade rubies, sapphires and experience levels for
 * items and offer slots. Client action payloads enter through handle, which dispatches to buy,
 * unlock, slot or operator actions; each returns a status string that is sent back inside a fresh
 * snapshot. A purchase charges rubies at once and queues a pending delivery in the per-server
 * ShopData with a random delay. The tick handler registered by initialize checks due deliveries
 * once per second and puts them into the player's loaded delivery box. A delivery that cannot be
 * placed stays queued for a later check.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.api.item.SanctuaryItemProvenance;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionCosts;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ShopService {
    /**
     * closed() reads only this flag and ignores its player argument, so this one value gates open,
     * sync and handle for every player.
     */
    public static final boolean OPEN = true;

    private static final Identifier RUBY_ID = Identifier.fromNamespaceAndPath("anotherworld", "ruby");
    private static final Identifier SAPPHIRE_ID = Identifier.fromNamespaceAndPath("anotherworld", "sapphire");
    private static final String MAGIC_CARPET_ID = "iliketomoveit:magic_carpet";
    /**
     * Search radius handed to ShopData.nearestDeliveryBox; buying and unlocking both fail with
     * "no_delivery_box" when nothing is found within it.
     */
    private static final int DELIVERY_RADIUS = 256;
    /**
     * At 20 ticks per second, 400 ticks is 20 seconds and 6000 ticks is 5 minutes, the bounds for
     * a parcel's delay.
     */
    static final int MINIMUM_DELIVERY_TICKS = 400;
    static final int MAXIMUM_DELIVERY_TICKS = 6000;
    /**
     * Guards initialize so the tick listener is registered at most once.
     */
    private static boolean initialized;

    private ShopService() {
    }

    /**
     * Registering tickDeliveries a second time would make every due parcel get processed twice per
     * tick, so repeat calls return early.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(ShopService::tickDeliveries);
    }

    /**
     * Passing shouldOpen=true tells the client to open the shop screen, not just refresh it; a
     * locked shop gets an overlay showing the level cost of the unlock instead.
     */
    public static void open(ServerPlayer player) {
        if (closed(player)) {
            return;
        }
        if (!shopUnlocked(player)) {
            player.sendOverlayMessage(Component.translatable(
                    "message.sanctuary.shop.locked",
                    SanctuaryProgressionCosts.unlock(SanctuaryUnlock.SHOP).levels()));
            return;
        }
        sync(player, true, "");
    }

    /**
     * Refreshes an already open view without a status message and without asking the client to
     * open the screen.
     */
    public static void sync(ServerPlayer player) {
        if (!closed(player)) {
            sync(player, false, "");
        }
    }

    /**
     * Every result, failures included, is reported by a fresh snapshot, so the client's currency
     * counts and offers are refreshed after each action. "buy" and "buy_flash" both buy from the
     * visible daily offers; any unknown action yields "invalid_action".
     */
    public static void handle(ServerPlayer player, ShopActionPayload payload) {
        if (closed(player)) {
            return;
        }
        if (!shopUnlocked(player)) {
            player.sendOverlayMessage(Component.translatable(
                    "message.sanctuary.shop.locked",
                    SanctuaryProgressionCosts.unlock(SanctuaryUnlock.SHOP).levels()));
            return;
        }
        String status = switch (payload.action()) {
            case "buy", "buy_flash" -> buy(player, payload.itemId(), false);
            case "buy_catalog" -> buy(player, payload.itemId(), true);
            case "unlock" -> unlock(player, payload.itemId());
            case "buy_slot" -> buySlot(player);
            case "operator_reroll" -> reroll(player);
            case "operator_reset" -> resetCatalog(player);
            default -> "invalid_action";
        };
        sync(player, false, status);
    }

    /**
     * Rerolls the shared daily offers and resyncs all other online players right away; the caller
     * receives its own snapshot afterwards from handle.
     */
    private static String reroll(ServerPlayer player) {
        if (!isOperator(player)) {
            return "operator_required";
        }
        MinecraftServer server = player.level().getServer();
        ShopData data = ShopData.get(server);
        data.reroll();
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            if (!online.getUUID().equals(player.getUUID())) {
                sync(online, false, "");
            }
        }
        SanctuaryMod.LOGGER.info("[Shop] {} rerolled today's offers (rotation {}).",
                player.getGameProfile().name(), data.rotation());
        return "shop_rerolled";
    }

    /**
     * Clears only the caller's own permanent catalogue; the status tells whether anything was
     * removed.
     */
    private static String resetCatalog(ServerPlayer player) {
        if (!isOperator(player)) {
            return "operator_required";
        }
        boolean changed = ShopData.get(player.level().getServer()).clearCatalog(player.getUUID());
        SanctuaryMod.LOGGER.info("[Shop] {} reset their permanent catalogue (changed={}).",
                player.getGameProfile().name(), changed);
        return changed ? "catalog_reset" : "catalog_already_empty";
    }

    /**
     * Checks run in a fixed order (offer availability, delivery box, ruby balance) and rubies are
     * removed only after all of them pass, so a failed check costs nothing. A catalogue purchase
     * needs the item already unlocked by this player; a daily purchase needs it among the player's
     * visible slots.
     */
    private static String buy(ServerPlayer player, String itemId, boolean permanent) {
        MinecraftServer server = player.level().getServer();
        ShopData data = ShopData.get(server);
        ShopOffer offer;
        if (permanent) {
            if (!data.isUnlocked(player.getUUID(), itemId)) {
                return "offer_unavailable";
            }
            offer = ShopOfferCatalog.find(server, itemId);
        } else {
            offer = visibleFlashOffer(player, itemId);
        }
        if (offer == null || offer.stack().isEmpty()) {
            return "offer_unavailable";
        }
        Optional<DeliveryBoxBlockEntity> destination = deliveryBox(player);
        if (destination.isEmpty()) {
            return "no_delivery_box";
        }
        ItemStack parcel = offer.stack();
        Item ruby = currency(RUBY_ID);
        // An unregistered ruby item is reported the same way as an insufficient balance.
        if (ruby == null || !hasCurrency(player, ruby, offer.rubyPrice())) {
            return "not_enough_rubies";
        }
        removeCurrency(player, ruby, offer.rubyPrice());
        int delayTicks = deliveryDelayTicks(player.getRandom());
        // Only the item id and count are queued, and the due time is in overworld game time, the
        // same clock tickDeliveries compares against.
        data.queueDelivery(
                player.getUUID(),
                itemId,
                parcel.getCount(),
                server.overworld().getGameTime() + delayTicks);
        // Rounds ticks up to whole seconds before splitting into minutes and seconds: 401 ticks
        // gives 21 s (0 min 21 s) and 6000 ticks gives 300 s (5 min 0 s).
        int delaySeconds = (delayTicks + 19) / 20;
        player.sendSystemMessage(Component.translatable(
                "message.sanctuary.shop.purchase_scheduled",
                delaySeconds / 60,
                delaySeconds % 60));
        SanctuaryMod.LOGGER.info("[Shop] Scheduled {} x{} for {} in {} ticks.",
                itemId, parcel.getCount(), player.getGameProfile().name(), delayTicks);
        if (MAGIC_CARPET_ID.equals(itemId)) {
            SanctuaryMod.LOGGER.info("[Shop] Logged Magic Carpet replacement for {} (origin=shop_purchase, reward_recreated=false).",
                    player.getGameProfile().name());
        }
        return "purchase_scheduled";
    }

    /**
     * nextInt(5601) returns 0 to 5600, so the delay lies between 400 and 6000 ticks, both ends
     * included.
     */
    static int deliveryDelayTicks(RandomSource random) {
        return MINIMUM_DELIVERY_TICKS + random.nextInt(MAXIMUM_DELIVERY_TICKS - MINIMUM_DELIVERY_TICKS + 1);
    }

    private static void tickDeliveries(MinecraftServer server) {
        long gameTick = server.overworld().getGameTime();
        // Pending parcels are only checked once per second.
        if (gameTick % 20L != 0L) {
            return;
        }
        ShopData data = ShopData.get(server);
        for (ShopData.PendingDelivery pending : data.dueDeliveries(gameTick)) {
            // A malformed id or an item missing from the registry can never be delivered, so the
            // entry is completed and logged rather than retried every second forever.
            Identifier itemId = Identifier.tryParse(pending.item());
            Item item = itemId == null ? null : currency(itemId);
            if (item == null) {
                data.completeDelivery(pending);
                SanctuaryMod.LOGGER.error("[Shop] Dropped invalid pending parcel {} for {}.",
                        pending.item(), pending.player());
                continue;
            }

            // When the owner's box is not in a loaded chunk the entry is skipped and stays queued
            // for a later second.
            Optional<ShopData.DeliveryDestination> destination =
                    data.loadedDeliveryBox(server, pending.playerId());
            if (destination.isEmpty()) {
                continue;
            }
            // The parcel is rebuilt from the stored item id and count alone; Magic Carpet parcels
            // are then stamped with the shop-purchase provenance.
            ItemStack parcel = new ItemStack(item, pending.count());
            if (MAGIC_CARPET_ID.equals(pending.item())) {
                SanctuaryItemProvenance.stamp(parcel, SanctuaryItemProvenance.SHOP_PURCHASE);
            }
            DeliveryBoxBlockEntity box = destination.get().box();
            // A failed insertion leaves the entry pending, so it is tried again on the next
            // one-second check.
            if (!box.insertDelivery(parcel)) {
                continue;
            }
            // The entry is completed only after the box accepted the stack, so a failure at any
            // earlier step leaves it in the queue.
            data.completeDelivery(pending);
            celebrate(destination.get().level(), box.getBlockPos(), pending.playerId(), parcel);
            // The parcel is delivered whether or not its owner is online; only the chat message
            // and the snapshot refresh need them connected.
            ServerPlayer player = server.getPlayerList().getPlayer(pending.playerId());
            if (player != null) {
                player.sendSystemMessage(Component.translatable(
                        "message.sanctuary.shop.parcel_delivered",
                        parcel.getCount(), parcel.getHoverName()));
                sync(player, false, "purchase_delivered");
            }
        }
    }

    /**
     * Turns an offer currently shown in the player's daily slots into a permanent catalogue entry
     * for its sapphire cost. A nearby delivery box is required even though nothing is delivered,
     * and an offer that is already unlocked is refused before any sapphires are taken.
     */
    private static String unlock(ServerPlayer player, String itemId) {
        MinecraftServer server = player.level().getServer();
        if (!isVisibleDaily(player, itemId)) {
            return "offer_unavailable";
        }
        ShopData data = ShopData.get(server);
        if (data.isUnlocked(player.getUUID(), itemId)) {
            return "already_unlocked";
        }
        if (deliveryBox(player).isEmpty()) {
            return "no_delivery_box";
        }
        ShopOffer offer = visibleFlashOffer(player, itemId);
        if (offer == null) {
            return "offer_unavailable";
        }
        Item sapphire = currency(SAPPHIRE_ID);
        if (sapphire == null || !hasCurrency(player, sapphire, offer.sapphireCost())) {
            return "not_enough_sapphires";
        }
        removeCurrency(player, sapphire, offer.sapphireCost());
        data.unlock(player.getUUID(), itemId);
        player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS, 0.55F, 1.4F);
        return "catalog_unlocked";
    }

    /**
     * A negative nextSlotCost means no further slot exists. Levels are spent before the slot count
     * is raised, so a failed spend leaves the slots unchanged. upgradeOfferSlots returns the new
     * count, which the log line reports against MAXIMUM_SLOTS.
     */
    private static String buySlot(ServerPlayer player) {
        ShopData data = ShopData.get(player.level().getServer());
        int current = data.offerSlots(player.getUUID());
        int cost = ShopProgression.nextSlotCost(current);
        if (cost < 0) {
            return "slots_maximum";
        }
        if (!SanctuaryProgressionService.trySpendLevels(player, cost)) {
            return "not_enough_levels";
        }
        int upgraded = data.upgradeOfferSlots(player.getUUID());
        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS,
                0.55F,
                1.25F);
        SanctuaryMod.LOGGER.info("[Shop] {} unlocked daily offer slot {}/{} for {} levels.",
                player.getGameProfile().name(), upgraded, ShopProgression.MAXIMUM_SLOTS, cost);
        return "slot_unlocked";
    }

    private static void sync(ServerPlayer player, boolean shouldOpen, String status) {
        // This check also covers the public sync(player) path, so a player without the unlock gets
        // the locked overlay and no snapshot.
        if (!shopUnlocked(player)) {
            player.sendOverlayMessage(Component.translatable(
                    "message.sanctuary.shop.locked",
                    SanctuaryProgressionCosts.unlock(SanctuaryUnlock.SHOP).levels()));
            return;
        }
        // Clients that cannot receive the snapshot payload are skipped silently.
        if (!ServerPlayNetworking.canSend(player, ShopSnapshotPayload.ID)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        ShopData data = ShopData.get(server);
        int visibleSlots = data.offerSlots(player.getUUID());
        // Daily offers and their end time are based on wall-clock milliseconds, unlike deliveries,
        // which use game ticks.
        long snapshotTime = System.currentTimeMillis();
        // Catalogue ids for which ShopOfferCatalog.find returns null are left out of the snapshot.
        List<ShopOffer> catalog = data.catalog(player.getUUID()).stream()
                .map(itemId -> ShopOfferCatalog.find(server, itemId))
                .filter(Objects::nonNull)
                .toList();
        // Currency counts are 0 when the currency item is not registered. The daily list is cut to
        // the player's slot count, so with 3 slots only the first three offers are sent.
        ServerPlayNetworking.send(player, new ShopSnapshotPayload(
                ShopOfferCatalog.flashEndsAtEpochMillis(snapshotTime),
                countCurrency(player, currency(RUBY_ID)),
                countCurrency(player, currency(SAPPHIRE_ID)),
                deliveryBox(player).isPresent(),
                isOperator(player),
                shouldOpen,
                status,
                visibleSlots,
                ShopProgression.nextSlotCost(visibleSlots),
                ShopOfferCatalog.flashOffers(server, snapshotTime).stream().limit(visibleSlots).toList(),
                catalog));
    }

    private static boolean isVisibleDaily(ServerPlayer player, String itemId) {
        return visibleFlashOffer(player, itemId) != null;
    }

    /**
     * Looks only at the first offerSlots offers: with 2 slots, an item that sits third in the
     * daily list returns null and is treated as unavailable.
     */
    private static ShopOffer visibleFlashOffer(ServerPlayer player, String itemId) {
        ShopData data = ShopData.get(player.level().getServer());
        return ShopOfferCatalog.flashOffers(player.level().getServer()).stream()
                .limit(data.offerSlots(player.getUUID()))
                .filter(offer -> offer.itemId().equals(itemId))
                .findFirst()
                .orElse(null);
    }

    private static boolean shopUnlocked(ServerPlayer player) {
        return SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.SHOP);
    }

    private static boolean closed(ServerPlayer player) {
        return !OPEN;
    }

    /**
     * Operator means the player's command source holds the gamemaster permission.
     */
    private static boolean isOperator(ServerPlayer player) {
        return player.createCommandSourceStack()
                .permissions()
                .hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Looks around the player's block position within DELIVERY_RADIUS, passing the player's UUID
     * along to ShopData.
     */
    private static Optional<DeliveryBoxBlockEntity> deliveryBox(ServerPlayer player) {
        return ShopData.get(player.level().getServer())
                .nearestDeliveryBox(player.level(), player.blockPosition(), player.getUUID(), DELIVERY_RADIUS);
    }

    /**
     * Returns null for an id that is not in the item registry; callers treat null as unavailable
     * or as a zero balance.
     */
    private static Item currency(Identifier id) {
        return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    /**
     * Counting goes through BlackMarketService, and a null item counts as 0.
     */
    private static int countCurrency(ServerPlayer player, Item item) {
        return item == null ? 0 : BlackMarketService.countPlayerItem(player, item);
    }

    /**
     * A price of 0 always passes this check, since the count is never negative.
     */
    private static boolean hasCurrency(ServerPlayer player, Item item, int count) {
        return countCurrency(player, item) >= count;
    }

    private static void removeCurrency(ServerPlayer player, Item item, int count) {
        BlackMarketService.removePlayerItem(player, item, count);
    }

    /**
     * Plays a level-up sound and sends particles centred just above the box, then logs the item's
     * registry key, count, owner UUID and position.
     */
    private static void celebrate(ServerLevel level, BlockPos pos, UUID owner, ItemStack parcel) {
        level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.65F, 1.35F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.1,
                pos.getZ() + 0.5, 10, 0.25, 0.15, 0.25, 0.01);
        SanctuaryMod.LOGGER.info("[Shop] Delivered {} x{} to {} at {}.",
                BuiltInRegistries.ITEM.getKey(parcel.getItem()), parcel.getCount(),
                owner, pos.toShortString());
    }
}
