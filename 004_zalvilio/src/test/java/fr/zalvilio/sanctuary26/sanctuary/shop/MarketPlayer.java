package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Acts as a second player, joined by the host as it joins the first: uses blocks, sends payloads, reads its client. */
public final class MarketPlayer {
    private static final Map<Identifier, CustomPacketPayload> RECEIVED = new HashMap<>();

    private MarketPlayer() {
    }

    public static ServerPlayer join(MinecraftServer server, String name, boolean op) {
        return StandInHost.current().join(name, op);
    }

    /** The currency item that 001 (anotherworld) registers under that path, registered once as 001 would. */
    public static Item anotherworld(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("anotherworld", path);
        return BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> Registry.register(BuiltInRegistries.ITEM, id,
                new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }

    /** Uses the block at pos with the main hand, as the game fires it for a right click. */
    static InteractionResult use(ServerPlayer player, BlockPos pos, boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        try {
            return UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** Sends a payload from this player's client: through its codec, to the server receiver. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay()
                .transfer(payload, player.level().getServer().registryAccess()));
    }

    /** Connects this player's client, listening for the given payload types (one client at a time). */
    static void connectClient(ServerPlayer player, CustomPacketPayload.Type<?>... types) {
        Set<Identifier> listened = Arrays.stream(types).map(CustomPacketPayload.Type::id).collect(Collectors.toSet());
        ServerPlayNetworking.connectClient(new ServerPlayNetworking.ClientConnection() {
            public ServerPlayer serverPlayer() {
                return player;
            }

            public boolean hasReceiver(CustomPacketPayload.Type<?> type) {
                return listened.contains(type.id());
            }

            public void receive(CustomPacketPayload payload) {
                RECEIVED.put(payload.type().id(), payload);
            }
        });
    }

    /** The last payload of that type that the connected client received, or null; forgets it. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> T received(ServerPlayer player, CustomPacketPayload.Type<T> type) {
        return (T) RECEIVED.remove(type.id());
    }

    public static String shown(ServerPlayer player) {
        return player.connection.takeShown().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** Places a delivery box as the game does: the block, then the block's setPlacedBy with this player. */
    public static DeliveryBoxBlockEntity placeDeliveryBox(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        level.setBlockAndUpdate(pos, SanctuaryRegistries.DELIVERY_BOX.defaultBlockState());
        SanctuaryRegistries.DELIVERY_BOX.setPlacedBy(level, pos, level.getBlockState(pos), player,
                new ItemStack(SanctuaryRegistries.DELIVERY_BOX_ITEM));
        return (DeliveryBoxBlockEntity) level.getBlockEntity(pos);
    }
}
