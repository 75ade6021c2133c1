/*
 * Runs a player-to-player shop on signs. A player uses a sign while holding an item, the client
 * editor sends back a create payload, and the item is held in escrow on the sign while a one-ruby
 * fee is charged. Buyers pay in ruby or sapphire, and every item, payment and refund travels as a
 * delayed parcel into the recipient's delivery box. All state lives in the per-server
 * BlackMarketData, and the sign text is rewritten or cleared to match each listing. `initialize`
 * registers the block, break, tick and command hooks once, and `tick` then delivers or expires
 * parcels and cancels listings whose sign has gone.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryCurrencyStorage;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowContainer;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketCreatePayload;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketEditorPayload;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Static-only service with a private constructor; the only mutable state is the tick counter and
 * the one-shot initialization flag.
 */
public final class BlackMarketService {
    public static final String RUBY = "ruby";
    public static final String SAPPHIRE = "sapphire";
    public static final String EMERALD = "emerald";
    /**
     * Charged once per new listing in `create` and credited to the ruby treasury only after the
     * listing is stored.
     */
    public static final int LISTING_FEE_RUBIES = 1;
    /**
     * Used by `purchase` with rounding up and a minimum of one unit for paid sales.
     */
    public static final int COMMISSION_PERCENT = 5;
    /**
     * Measured from queue time, not from the due time; `tick` moves a parcel to the casino once
     * this much time has passed since it was queued.
     */
    public static final long PARCEL_RETENTION_MILLIS = Duration.ofDays(21).toMillis();

    private static final Identifier RUBY_ID = Identifier.fromNamespaceAndPath("anotherworld", "ruby");
    private static final Identifier SAPPHIRE_ID = Identifier.fromNamespaceAndPath("anotherworld", "sapphire");
    /**
     * Search radius handed to `ShopData.nearestDeliveryBox`; listing, editing and buying all
     * require such a box within it.
     */
    private static final int MAILBOX_RADIUS = 256;
    /**
     * Inclusive upper bound; prices from 0 to this value pass `create` and `modify`.
     */
    private static final int MAXIMUM_PRICE = 1_000_000_000;
    /**
     * Together with the maximum, bounds the parcel delay: 20 000 to 300 000 ms inclusive.
     */
    private static final long MINIMUM_DELIVERY_MILLIS = 20_000;
    private static final long MAXIMUM_DELIVERY_MILLIS = 300_000;

    /**
     * Counts server ticks since the last parcel pass; `tick` resets it at 20, so parcels are
     * processed once every 20 ticks.
     */
    private static int tickCounter;
    /**
     * Makes repeated `initialize` calls no-ops, so no handler is registered twice.
     */
    private static boolean initialized;

    private BlackMarketService() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only the main hand is handled, so a single click is not processed once per hand;
            // anything that is not a sign is passed on to normal handling.
            if (hand != InteractionHand.MAIN_HAND
                    || !(level.getBlockEntity(hit.getBlockPos()) instanceof SignBlockEntity sign)) {
                return InteractionResult.PASS;
            }
            // The client cannot see listings, so it only reports success for the sneak-with-item
            // case that can open a blank listing, and otherwise lets the server decide.
            if (level.isClientSide()) {
                return player.isSecondaryUseActive() && !player.getMainHandItem().isEmpty()
                        ? InteractionResult.SUCCESS
                        : InteractionResult.PASS;
            }
            // On the server the normal right-click path goes through `interact` with `middleClick`
            // false.
            return player instanceof ServerPlayer serverPlayer
                    ? interact(serverPlayer, (ServerLevel) level, hit.getBlockPos(), sign, false)
                    : InteractionResult.PASS;
        });

        // Only the seller or a game master may break a sign carrying a listing.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            // Returning true lets the break proceed and false cancels it; non-server levels and
            // non-sign blocks are never blocked.
            if (!(level instanceof ServerLevel serverLevel)
                    || !(blockEntity instanceof SignBlockEntity)) {
                return true;
            }
            BlackMarketData.Listing listing = BlackMarketData.get(serverLevel.getServer())
                    .listingAt(dimension(serverLevel), pos.asLong())
                    .orElse(null);
            if (listing == null || listing.sellerId().equals(player.getUUID())) {
                return true;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // Game masters may break any listing sign; other players get a message, and a
                // non-ServerPlayer is refused silently.
                if (serverPlayer.createCommandSourceStack().permissions()
                        .hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    return true;
                }
                serverPlayer.sendSystemMessage(
                        Component.translatable("message.sanctuary.black_market.protected_sign")
                );
            }
            return false;
        });
        // After a permitted break, any listing still recorded at that position is cancelled, which
        // mails the escrowed item back to the seller and records the breaker as actor.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (level instanceof ServerLevel serverLevel && blockEntity instanceof SignBlockEntity) {
                BlackMarketData.get(serverLevel.getServer())
                        .listingAt(dimension(serverLevel), pos.asLong())
                        .ifPresent(listing -> cancel(
                                serverLevel.getServer(),
                                listing,
                                player.getUUID(),
                                "sign_destroyed"
                        ));
            }
        });
        // Runs every server tick; `tick` itself throttles the work.
        ServerTickEvents.END_SERVER_TICK.register(BlackMarketService::tick);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                BlackMarketCommands.register(dispatcher)
        );
    }

    public static void middleClick(ServerPlayer player) {
        // Casts a block pick one block beyond the player's interaction range, ignoring fluids.
        HitResult hit = player.pick(player.blockInteractionRange() + 1, 1, false);
        boolean targetsSign = hit instanceof BlockHitResult blockHit
                && player.level().getBlockEntity(blockHit.getBlockPos()) instanceof SignBlockEntity;
        // `mayInteract` is only evaluated when a sign is actually targeted, so `BlockPos.ZERO` is
        // never checked for build permission.
        BlockPos pos = targetsSign ? ((BlockHitResult) hit).getBlockPos() : BlockPos.ZERO;
        boolean mayInteract = targetsSign && player.level().mayInteract(player, pos);
        if (!BlackMarketInteractionRules.acceptsMiddleClick(
                player.isAlive(),
                player.isSpectator(),
                targetsSign,
                mayInteract
        )) {
            return;
        }

        // Reads the sign again from the level and enters the shared `interact` path with
        // `middleClick` true.
        SignBlockEntity sign = (SignBlockEntity) player.level().getBlockEntity(pos);
        interact(player, player.level(), pos, sign, true);
    }

    /**
     * Dispatches a sign use. On a listing, the sneaking seller cancels it, the seller otherwise
     * reopens the editor with the current values, and anyone else attempts a purchase. Without a
     * listing, `BlackMarketInteractionRules` decides whether a blank editor may open. Each refusal
     * returns CONSUME rather than PASS, so the vanilla sign interaction does not run after the
     * error message.
     */
    private static InteractionResult interact(
            ServerPlayer player,
            ServerLevel level,
            BlockPos pos,
            SignBlockEntity sign,
            boolean middleClick
    ) {
        BlackMarketData data = BlackMarketData.get(level.getServer());
        Optional<BlackMarketData.Listing> existing = data.listingAt(dimension(level), pos.asLong());
        if (existing.isPresent()) {
            BlackMarketData.Listing listing = existing.get();
            if (listing.sellerId().equals(player.getUUID())) {
                if (player.isSecondaryUseActive()) {
                    cancel(level.getServer(), listing, player.getUUID(), "seller_cancelled");
                } else {
                    openEditor(
                            player,
                            pos,
                            listing.item(),
                            listing.id(),
                            listing.price(),
                            listing.currency()
                    );
                }
            } else {
                purchase(player, listing, sign);
            }
            // Any interaction with an existing listing is reported as handled, whatever the
            // outcome of cancel, edit or purchase.
            return InteractionResult.SUCCESS_SERVER;
        }

        if (!BlackMarketInteractionRules.opensBlankListing(
                middleClick,
                player.isSecondaryUseActive(),
                !player.getMainHandItem().isEmpty()
        )) {
            return InteractionResult.PASS;
        }
        if (data.isBanned(player.getUUID())) {
            player.sendSystemMessage(
                    Component.translatable("message.sanctuary.black_market.banned")
            );
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.getMainHandItem();
        if (BlackMarketItemPolicy.forbidden(held)) {
            player.sendSystemMessage(
                    Component.translatable("message.sanctuary.black_market.forbidden")
            );
            return InteractionResult.CONSUME;
        }
        if (mailboxNear(player).isEmpty()) {
            player.sendSystemMessage(
                    Component.translatable("message.sanctuary.black_market.mailbox_required")
            );
            return InteractionResult.CONSUME;
        }

        // A blank editor gets an empty listing id, price 0 and ruby; the empty id is what later
        // makes `create` build a new listing instead of calling `modify`.
        openEditor(player, pos, held, "", 0, RUBY);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Handles the editor's submit payload. The player must be within 8 blocks of the sign centre
     * and must not be banned, and a non-blank listing id routes to `modify`. For a new listing,
     * the checks run in order: free position, currency, price, quantity and item policy, mailbox,
     * then the fee. Nothing is taken from the player until all of these pass.
     */
    public static void create(ServerPlayer player, BlackMarketCreatePayload payload) {
        if (!(player.level() instanceof ServerLevel level) || !near(player, payload.pos())) {
            return;
        }
        if (!(level.getBlockEntity(payload.pos()) instanceof SignBlockEntity sign)) {
            return;
        }
        BlackMarketData data = BlackMarketData.get(level.getServer());
        if (data.isBanned(player.getUUID())) {
            message(player, "banned");
            return;
        }
        if (payload.listingId() != null && !payload.listingId().isBlank()) {
            modify(player, level, sign, data, payload);
            return;
        }
        if (data.listingAt(dimension(level), payload.pos().asLong()).isPresent()) {
            message(player, "occupied");
            return;
        }
        // Only ruby and sapphire are accepted here, even though `currencyItem` also resolves
        // emerald.
        if (!RUBY.equals(payload.currency()) && !SAPPHIRE.equals(payload.currency())) {
            message(player, "invalid_currency");
            return;
        }
        if (payload.price() < 0 || payload.price() > MAXIMUM_PRICE) {
            message(player, "invalid_price");
            return;
        }

        ItemStack held = player.getMainHandItem();
        // Quantity must lie between 1 and the held stack's count; every failure here, including a
        // forbidden item, is reported with the same "forbidden" message.
        if (payload.quantity() < 1
                || payload.quantity() > held.getCount()
                || BlackMarketItemPolicy.forbidden(held)) {
            message(player, "forbidden");
            return;
        }
        if (mailboxNear(player).isEmpty()) {
            message(player, "mailbox_required");
            return;
        }

        Item ruby = currency(RUBY);
        // A null ruby means the ruby item is not in the registry, and then no listing can be
        // created at all.
        if (ruby == null || countCurrency(player, ruby) < LISTING_FEE_RUBIES) {
            message(player, "listing_fee");
            return;
        }

        // Records which face the player is looking at, so later writes and clears always target
        // the same side of the sign.
        boolean front = sign.isFacingFrontText(player);
        String id;
        // Draws new random UUIDs until none matches an existing listing id.
        do {
            id = UUID.randomUUID().toString();
        } while (data.listing(id).isPresent());
        // The fee is taken first, then `split` cuts the escrowed quantity directly out of the held
        // stack. For example, holding 32 and listing 10 leaves 22 in hand and 10 in escrow.
        removeCurrency(player, ruby, LISTING_FEE_RUBIES);
        ItemStack escrow = held.split(payload.quantity());
        player.getInventory().setChanged();
        long now = System.currentTimeMillis();
        BlackMarketData.Listing listing = new BlackMarketData.Listing(
                id,
                dimension(level),
                payload.pos().asLong(),
                front,
                player.getUUID().toString(),
                player.getGameProfile().name(),
                player.getTeamColor() & 0xFFFFFF,
                escrow,
                payload.currency(),
                payload.price(),
                now,
                false
        );
        // If the data store refuses the listing, both the escrowed items and the fee are put back
        // into the inventory before reporting "occupied".
        if (!data.addListing(listing)) {
            player.getInventory().placeItemBackInInventory(escrow);
            player.getInventory().placeItemBackInInventory(new ItemStack(ruby, LISTING_FEE_RUBIES));
            message(player, "occupied");
            return;
        }
        data.addTreasury(RUBY, LISTING_FEE_RUBIES);
        // The audit detail is currency and price joined by a colon, e.g. "ruby:64", and the item
        // hash is SHA-256 of the escrowed stack.
        data.audit(new BlackMarketData.AuditEntry(
                now,
                "create",
                listing.seller(),
                "",
                id,
                itemHash(level.getServer(), escrow),
                payload.currency() + ":" + payload.price()
        ));
        // The sign is written and waxed only after the listing and the audit entry are stored.
        writeSign(level, sign, listing);
        level.playSound(null, payload.pos(), SoundEvents.VILLAGER_TRADE, SoundSource.BLOCKS, 0.7F, 1.2F);
        player.sendSystemMessage(
                Component.translatable("message.sanctuary.black_market.created", shortId(id))
        );
    }

    /**
     * Edits an existing listing. The listing at the payload position must carry the payload's id
     * and belong to the player, and it must not be frozen. Here quantity is bounded by the item's
     * max stack size rather than by what the player holds, because the difference is settled
     * separately.
     */
    private static void modify(
            ServerPlayer player,
            ServerLevel level,
            SignBlockEntity sign,
            BlackMarketData data,
            BlackMarketCreatePayload payload
    ) {
        BlackMarketData.Listing listing = data.listingAt(dimension(level), payload.pos().asLong())
                .orElse(null);
        if (listing == null
                || !listing.id().equals(payload.listingId())
                || !listing.sellerId().equals(player.getUUID())) {
            message(player, "occupied");
            return;
        }
        if (listing.frozen()) {
            message(player, "frozen");
            return;
        }
        if (!RUBY.equals(payload.currency()) && !SAPPHIRE.equals(payload.currency())) {
            message(player, "invalid_currency");
            return;
        }
        if (payload.price() < 0 || payload.price() > MAXIMUM_PRICE
                || payload.quantity() < 1
                || payload.quantity() > listing.item().getMaxStackSize()) {
            message(player, "invalid_price");
            return;
        }

        // Raising the quantity takes items from the main hand; lowering it mails the surplus back.
        ItemStack updatedItem = listing.item().copy();
        // Example: a listing of 10 edited to 16 gives +6, taken from a main-hand stack with the
        // same item and components; edited to 4 gives -6, so 6 are mailed back to the seller under
        // reason "quantity_adjustment" and 4 remain.
        int difference = payload.quantity() - updatedItem.getCount();
        if (difference > 0) {
            ItemStack held = player.getMainHandItem();
            if (!ItemStack.isSameItemSameComponents(updatedItem, held)
                    || held.getCount() < difference) {
                message(player, "missing_items");
                return;
            }
            held.shrink(difference);
            updatedItem.grow(difference);
            player.getInventory().setChanged();
        } else if (difference < 0) {
            ItemStack returned = updatedItem.copyWithCount(-difference);
            updatedItem.shrink(-difference);
            queue(
                    data,
                    player.getUUID(),
                    returned,
                    listing.id(),
                    "quantity_adjustment",
                    System.currentTimeMillis(),
                    player
            );
        }

        // The rebuilt listing keeps id, position, face, seller data and creation time, and always
        // resets `frozen` to false.
        BlackMarketData.Listing updated = new BlackMarketData.Listing(
                listing.id(),
                listing.dimension(),
                listing.pos(),
                listing.front(),
                listing.seller(),
                listing.sellerName(),
                listing.sellerColor(),
                updatedItem,
                payload.currency(),
                payload.price(),
                listing.createdAt(),
                false
        );
        if (!data.replaceListing(updated)) {
            message(player, "occupied");
            return;
        }
        long now = System.currentTimeMillis();
        // The detail records old and new state, e.g. "10->16;ruby:5->sapphire:3".
        data.audit(new BlackMarketData.AuditEntry(
                now,
                "modify",
                player.getUUID().toString(),
                "",
                listing.id(),
                itemHash(level.getServer(), updatedItem),
                listing.item().getCount() + "->" + updatedItem.getCount()
                        + ";" + listing.currency() + ":" + listing.price()
                        + "->" + payload.currency() + ":" + payload.price()
        ));
        writeSign(level, sign, updated);
        level.playSound(null, payload.pos(), SoundEvents.VILLAGER_TRADE, SoundSource.BLOCKS, 0.6F, 1.15F);
        player.sendSystemMessage(
                Component.translatable("message.sanctuary.black_market.modified", shortId(listing.id()))
        );
    }

    /**
     * Purchase checks run in order: frozen, banned, mailbox nearby, enough currency.
     * `removeListing` then acts as the claim, and only a successful removal leads to payment, so a
     * second buyer of the same listing gets "already_sold" and is not charged.
     */
    private static void purchase(
            ServerPlayer buyer,
            BlackMarketData.Listing listing,
            SignBlockEntity sign
    ) {
        MinecraftServer server = buyer.level().getServer();
        BlackMarketData data = BlackMarketData.get(server);
        if (listing.frozen()) {
            message(buyer, "frozen");
            return;
        }
        if (data.isBanned(buyer.getUUID())) {
            message(buyer, "banned");
            return;
        }
        if (mailboxNear(buyer).isEmpty()) {
            message(buyer, "mailbox_required");
            return;
        }
        Item currency = currency(listing.currency());
        if (currency == null || countCurrency(buyer, currency) < listing.price()) {
            message(buyer, "not_enough");
            return;
        }
        if (!data.removeListing(listing)) {
            message(buyer, "already_sold");
            return;
        }
        removeCurrency(buyer, currency, listing.price());

        // Any paid sale costs at least one unit of commission.
        int commission = listing.price() == 0
                ? 0
                : Math.max(1, (int) Math.ceil(listing.price() * (COMMISSION_PERCENT / 100.0)));
        int sellerProceeds = Math.max(0, listing.price() - commission);
        long now = System.currentTimeMillis();
        String transactionId = UUID.randomUUID().toString();
        // The buyer's item and the seller's proceeds are separate parcels, each with its own
        // random delay drawn from the buyer's random source; when proceeds are zero, no proceeds
        // parcel is queued.
        queue(data, buyer.getUUID(), listing.item(), listing.id(), "purchase", now, buyer);
        if (sellerProceeds > 0) {
            queue(
                    data,
                    listing.sellerId(),
                    new ItemStack(currency, sellerProceeds),
                    listing.id(),
                    "proceeds",
                    now,
                    buyer
            );
        }
        // Commission goes to the treasury in the listing's own currency; the transaction record
        // keeps the full price and the commission for a later `refund`.
        data.addTreasury(listing.currency(), commission);
        data.addTransaction(new BlackMarketData.Transaction(
                transactionId,
                listing.id(),
                listing.seller(),
                buyer.getUUID().toString(),
                listing.item(),
                listing.currency(),
                listing.price(),
                commission,
                now,
                false
        ));
        data.audit(new BlackMarketData.AuditEntry(
                now,
                "purchase",
                buyer.getUUID().toString(),
                listing.seller(),
                listing.id(),
                itemHash(server, listing.item()),
                transactionId
        ));
        // Only the listing's face is blanked, and the sign is unwaxed, so it can be reused.
        clearSign(buyer.level(), sign, listing.front());
        buyer.level().playSound(
                null,
                BlockPos.of(listing.pos()),
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.BLOCKS,
                0.65F,
                1.35F
        );
        buyer.sendSystemMessage(
                Component.translatable(
                        "message.sanctuary.black_market.purchased",
                        listing.item().getCount(),
                        listing.item().getHoverName(),
                        shortId(transactionId)
                )
        );
    }

    /**
     * Ends a listing without a sale. If `removeListing` fails, the listing is already gone and
     * nothing happens. Otherwise the item is mailed to the seller with the minimum delay (no
     * random source), an audit entry records the actor (empty when null) and the reason, and the
     * sign is cleared only if its dimension exists and its chunk is loaded.
     */
    private static void cancel(
            MinecraftServer server,
            BlackMarketData.Listing listing,
            UUID actor,
            String reason
    ) {
        BlackMarketData data = BlackMarketData.get(server);
        if (!data.removeListing(listing)) {
            return;
        }
        long now = System.currentTimeMillis();
        queue(data, listing.sellerId(), listing.item(), listing.id(), "refund", now, null);
        data.audit(new BlackMarketData.AuditEntry(
                now,
                "cancel",
                actor == null ? "" : actor.toString(),
                listing.seller(),
                listing.id(),
                itemHash(server, listing.item()),
                reason
        ));

        ServerLevel level = level(server, listing.dimension());
        if (level != null && level.isLoaded(BlockPos.of(listing.pos()))
                && level.getBlockEntity(BlockPos.of(listing.pos())) instanceof SignBlockEntity sign) {
            clearSign(level, sign, listing.front());
        }
        // The seller is only told if online; offline sellers still receive the refund parcel.
        ServerPlayer seller = server.getPlayerList().getPlayer(listing.sellerId());
        if (seller != null) {
            seller.sendSystemMessage(
                    Component.translatable(
                            "message.sanctuary.black_market.cancelled",
                            listing.item().getCount(),
                            listing.item().getHoverName()
                    )
            );
        }
    }

    /**
     * Each pass first handles parcels, then occasionally sweeps the listings.
     */
    private static void tick(MinecraftServer server) {
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;
        long now = System.currentTimeMillis();
        BlackMarketData data = BlackMarketData.get(server);
        for (BlackMarketData.Parcel parcel : data.parcels()) {
            // Expiry is checked before the due time, so a parcel that could never be delivered
            // within the retention period goes to the casino instead.
            if (now >= parcel.expiresAt()) {
                data.toCasino(parcel);
                data.audit(new BlackMarketData.AuditEntry(
                        now,
                        "parcel_to_casino",
                        parcel.recipient(),
                        "",
                        parcel.listing(),
                        itemHash(server, parcel.item()),
                        parcel.reason()
                ));
                continue;
            }
            if (now < parcel.dueAt()) {
                continue;
            }
            Optional<ShopData.DeliveryDestination> destination = ShopData.get(server)
                    .loadedDeliveryBox(server, parcel.recipientId());
            // If the recipient has no loaded delivery box, or the box refuses the item, the parcel
            // stays queued and is retried on the next pass.
            if (destination.isEmpty() || !destination.get().box().insertDelivery(parcel.item())) {
                continue;
            }
            data.complete(parcel);
            ServerPlayer recipient = server.getPlayerList().getPlayer(parcel.recipientId());
            if (recipient != null) {
                recipient.sendSystemMessage(
                        Component.translatable(
                                "message.sanctuary.black_market.delivered",
                                parcel.item().getCount(),
                                parcel.item().getHoverName()
                        )
                );
            }
        }

        // Listings whose sign has disappeared are cancelled, checked less often.
        if (server.getTickCount() % 100 >= 20) {
            return;
        }
        for (BlackMarketData.Listing listing : data.listings()) {
            ServerLevel level = level(server, listing.dimension());
            BlockPos pos = BlockPos.of(listing.pos());
            // Unknown dimensions and unloaded chunks are skipped, so a listing is only cancelled
            // when its position is loaded and no sign is there.
            if (level == null || !level.isLoaded(pos)
                    || level.getBlockEntity(pos) instanceof SignBlockEntity) {
                continue;
            }
            cancel(server, listing, null, "sign_missing");
        }
    }

    /**
     * Operator refund of a purchase. Only an unrefunded transaction that `markRefunded` accepts is
     * processed; otherwise the method returns false. The buyer is mailed the full price,
     * commission included, with the minimum delay, and the treasury is debited by that same full
     * price. A zero-price or unresolvable-currency transaction queues nothing but is still marked
     * and audited.
     */
    static boolean refund(MinecraftServer server, String transactionId, UUID operator) {
        BlackMarketData data = BlackMarketData.get(server);
        BlackMarketData.Transaction transaction = data.transactions().stream()
                .filter(value -> value.id().equals(transactionId) && !value.refunded())
                .findFirst()
                .orElse(null);
        if (transaction == null || !data.markRefunded(transactionId)) {
            return false;
        }
        Item currency = currency(transaction.currency());
        if (currency != null && transaction.price() > 0) {
            queue(
                    data,
                    transaction.buyerId(),
                    new ItemStack(currency, transaction.price()),
                    transaction.listing(),
                    "operator_refund",
                    System.currentTimeMillis(),
                    null
            );
            data.addTreasury(transaction.currency(), -transaction.price());
        }
        data.audit(new BlackMarketData.AuditEntry(
                System.currentTimeMillis(),
                "operator_refund",
                operator.toString(),
                transaction.buyer(),
                transaction.listing(),
                itemHash(server, transaction.item()),
                transactionId
        ));
        return true;
    }

    /**
     * Redraws a listing's sign, e.g. after its data changed elsewhere; this is skipped while the
     * chunk is unloaded or the dimension is missing.
     */
    static void refreshSign(MinecraftServer server, BlackMarketData.Listing listing) {
        ServerLevel level = level(server, listing.dimension());
        BlockPos pos = BlockPos.of(listing.pos());
        if (level != null && level.isLoaded(pos)
                && level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            writeSign(level, sign, listing);
        }
    }

    // Parcels arrive after a random delay between the minimum and maximum, or the minimum without a player.
    private static void queue(
            BlackMarketData data,
            UUID recipient,
            ItemStack item,
            String listing,
            String reason,
            long now,
            ServerPlayer randomSource
    ) {
        // range = 300000 - 20000 + 1 = 280001, so floorMod yields 0..280000 even for negative
        // random values, and the offset lands between 20 000 and 300 000 ms inclusive.
        long range = MAXIMUM_DELIVERY_MILLIS - MINIMUM_DELIVERY_MILLIS + 1;
        long offset = randomSource == null
                ? MINIMUM_DELIVERY_MILLIS
                : Math.floorMod(randomSource.getRandom().nextLong(), range) + MINIMUM_DELIVERY_MILLIS;
        // The parcel stores a copy of the stack, so later changes to the caller's stack do not
        // alter what is delivered.
        data.queue(new BlackMarketData.Parcel(
                UUID.randomUUID().toString(),
                recipient.toString(),
                item.copy(),
                now + offset,
                now + PARCEL_RETENTION_MILLIS,
                listing,
                reason
        ));
    }

    /**
     * Package-visible entry to `queue` for other classes in this package, with the same delay
     * rules.
     */
    static void queueDelivery(
            BlackMarketData data,
            UUID recipient,
            ItemStack item,
            String listing,
            String reason,
            long now,
            ServerPlayer randomSource
    ) {
        queue(data, recipient, item, listing, reason, now, randomSource);
    }

    private static void openEditor(
            ServerPlayer player,
            BlockPos pos,
            ItemStack stack,
            String listingId,
            int price,
            String currency
    ) {
        // If the client has not registered the editor channel, nothing is sent and the player sees
        // no response.
        if (ServerPlayNetworking.canSend(player, BlackMarketEditorPayload.ID)) {
            ServerPlayNetworking.send(
                    player,
                    new BlackMarketEditorPayload(pos, stack, listingId, price, currency)
            );
        }
    }

    /**
     * Finds the nearest delivery box for this player within `MAILBOX_RADIUS` of their block
     * position.
     */
    private static Optional<DeliveryBoxBlockEntity> mailboxNear(ServerPlayer player) {
        return ShopData.get(player.level().getServer()).nearestDeliveryBox(
                player.level(),
                player.blockPosition(),
                player.getUUID(),
                MAILBOX_RADIUS
        );
    }

    static boolean hasMailboxNear(ServerPlayer player) {
        return mailboxNear(player).isPresent();
    }

    private static Item currency(String currency) {
        return currencyItem(currency);
    }

    /**
     * Maps "sapphire" and "emerald" to their items; any other value, including null, resolves to
     * ruby. Returns null when the item is not registered.
     */
    static Item currencyItem(String currency) {
        Identifier id = SAPPHIRE.equals(currency)
                ? SAPPHIRE_ID
                : EMERALD.equals(currency)
                ? Identifier.withDefaultNamespace("emerald")
                : RUBY_ID;
        return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    private static int countCurrency(ServerPlayer player, Item item) {
        return countPlayerItem(player, item);
    }

    /**
     * Adds the separate currency storage count to the player's de-duplicated stacks of that item,
     * and clamps the long total to `Integer.MAX_VALUE`. A null item counts as 0.
     */
    static int countPlayerItem(ServerPlayer player, Item item) {
        if (item == null) {
            return 0;
        }
        long count = SanctuaryCurrencyStorage.countAdditional(player, item);
        for (ItemStack stack : currencyStacks(player)) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    private static void removeCurrency(ServerPlayer player, Item item, int amount) {
        removePlayerItem(player, item, amount);
    }

    /**
     * Takes from visible stacks in `currencyStacks` order and only takes the remainder from extra
     * currency storage. It does not check that enough exists, so callers compare with
     * `countPlayerItem` first. Both the inventory and the overflow container are marked changed.
     */
    static void removePlayerItem(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        for (ItemStack stack : currencyStacks(player)) {
            if (remaining <= 0) {
                break;
            }
            if (!stack.is(item)) {
                continue;
            }
            int removed = Math.min(remaining, stack.getCount());
            stack.shrink(removed);
            remaining -= removed;
        }
        player.getInventory().setChanged();
        SanctuaryOverflowAccess.of(player).setChanged();
        if (remaining > 0) {
            SanctuaryCurrencyStorage.removeAdditional(player, item, remaining);
        }
    }

    /**
     * Gathers the stacks that are both counted and debited: active overflow and main-inventory
     * menu slots, unlocked inventory-view rows, and the offhand. Identity tracking ensures a stack
     * reachable through two of these routes is counted once, not twice.
     */
    private static List<ItemStack> currencyStacks(ServerPlayer player) {
        IdentityHashMap<ItemStack, Boolean> seen = new IdentityHashMap<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : player.inventoryMenu.slots) {
            if (!countsAsPlayerStorage(slot)) {
                continue;
            }
            remember(stacks, seen, slot.getItem());
        }
        for (SanctuaryPlayerInventoryView.SlotReference slot
                : SanctuaryPlayerInventoryView.unlockedRows(player)) {
            remember(stacks, seen, slot.stack());
        }
        remember(stacks, seen, SanctuaryPlayerInventoryView.offhand(player).stack());
        return stacks;
    }

    /**
     * Overflow slots count only while active. For the vanilla `Inventory`, indices 0–35 are the
     * main grid and hotbar, so armour and offhand slots are excluded here; the offhand is added
     * separately.
     */
    private static boolean countsAsPlayerStorage(Slot slot) {
        Container container = slot.container;
        if (container instanceof SanctuaryOverflowContainer) {
            return slot.isActive();
        }
        if (!(container instanceof Inventory)) {
            return false;
        }
        int index = slot.getContainerSlot();
        return index >= 0 && index < 36;
    }

    private static void remember(
            List<ItemStack> stacks,
            IdentityHashMap<ItemStack, Boolean> seen,
            ItemStack stack
    ) {
        // Skips null and empty stacks, and any stack object already seen, since `put` returns the
        // previous mapping.
        if (stack != null && !stack.isEmpty() && seen.put(stack, Boolean.TRUE) == null) {
            stacks.add(stack);
        }
    }

    private static void writeSign(ServerLevel level, SignBlockEntity sign, BlackMarketData.Listing listing) {
        // Line layout: a title, the count and item name, the price and currency (or red
        // "[FROZEN]"), and the seller name in their team colour.
        SignText text = new SignText()
                .setMessage(0, Component.literal("BLACK MARKET")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                .setMessage(1, Component.literal("x" + listing.item().getCount() + " ")
                        .append(listing.item().getHoverName()))
                .setMessage(2, Component.literal(listing.frozen()
                                ? "[FROZEN]"
                                : listing.price() + " " + listing.currency())
                        .withStyle(listing.frozen() ? ChatFormatting.RED : ChatFormatting.GOLD))
                .setMessage(3, Component.literal(listing.sellerName())
                        .withStyle(style -> style.withColor(listing.sellerColor())));
        sign.setText(text, listing.front());
        // Waxing stops players from editing the listing text by hand. Flag 3 on the block update
        // both notifies neighbours and sends the change to clients.
        sign.setWaxed(true);
        sign.setChanged();
        level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), 3);
    }

    private static void clearSign(ServerLevel level, SignBlockEntity sign, boolean front) {
        // Clears only the given face and removes the wax, so the sign can be edited or listed
        // again.
        sign.setText(new SignText(), front);
        sign.setWaxed(false);
        sign.setChanged();
        level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), 3);
    }

    /**
     * Fingerprints a stack for the audit log as hex SHA-256 of its registry-aware NBT text. If
     * encoding throws, it falls back to the shorter hex of the item and component hash, so
     * auditing never fails.
     */
    private static String itemHash(MinecraftServer server, ItemStack stack) {
        try {
            Tag encoded = ItemStack.CODEC.encodeStart(
                    server.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                    stack
            ).getOrThrow();
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256")
                            .digest(encoded.toString().getBytes(StandardCharsets.UTF_8))
            );
        } catch (NoSuchAlgorithmException | RuntimeException exception) {
            return Integer.toHexString(ItemStack.hashItemAndComponents(stack));
        }
    }

    private static boolean near(ServerPlayer player, BlockPos pos) {
        double dx = player.getX() - (pos.getX() + 0.5);
        double dy = player.getY() - (pos.getY() + 0.5);
        double dz = player.getZ() - (pos.getZ() + 0.5);
        // 64 is 8 squared: the player must be within 8 blocks of the block's centre.
        return dx * dx + dy * dy + dz * dz <= 64;
    }

    private static String dimension(ServerLevel level) {
        // The dimension key as text (e.g. "minecraft:overworld"), which is how listings store
        // their dimension.
        return level.dimension().identifier().toString();
    }

    /**
     * Linear search over loaded levels; returns null when no level has that key, and callers treat
     * null as "skip".
     */
    private static ServerLevel level(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (dimension(level).equals(dimension)) {
                return level;
            }
        }
        return null;
    }

    private static void message(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable("message.sanctuary.black_market." + key));
    }

    private static String shortId(String id) {
        // Keeps at most the first 8 characters, e.g. the leading block of a UUID, for short ids in
        // chat.
        return id.substring(0, Math.min(8, id.length()));
    }
}
