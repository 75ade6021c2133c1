package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.authlib.GameProfile;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionEggContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowContainer;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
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
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.ItemStack;

/**
 * A player joined as the host joins one, with the accessors that PlayerOverflowMixin adds to every
 * Player in the game (the stand-in applies no mixins, and the market, shop and quests read the
 * overflow rows through them).
 */
public final class MarketPlayer extends ServerPlayer implements SanctuaryOverflowAccess {
    private SanctuaryOverflowContainer overflow;
    private SanctuaryCompanionEggContainer egg;
    private SanctuaryCapeContainer cape;
    private final Map<Identifier, CustomPacketPayload> received = new HashMap<>();

    private MarketPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }

    public static MarketPlayer join(MinecraftServer server, String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.overworld();
        MarketPlayer joined = new MarketPlayer(server, level, new GameProfile(id, name));
        joined.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        joined.connection = new ServerGamePacketListenerImpl(joined);
        if (op) {
            server.getPlayerList().op(joined, PermissionSet.LEVEL_OWNERS);
        }
        server.getPlayerList().placeNewPlayer(joined);
        level.addNewPlayer(joined);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.connection,
                payload -> ServerPlayNetworking.send(joined, payload), server);
        return joined;
    }

    /** The currency item that 001 (anotherworld) registers under that path, registered once as 001 would. */
    public static Item anotherworld(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("anotherworld", path);
        return BuiltInRegistries.ITEM.getOptional(id).orElseGet(() -> Registry.register(BuiltInRegistries.ITEM, id,
                new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }

    /** Uses the block at pos with the main hand, as the game fires it for a right click. */
    InteractionResult use(BlockPos pos, boolean sneaking) {
        setShiftKeyDown(sneaking);
        try {
            return UseBlockCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        } finally {
            setShiftKeyDown(false);
        }
    }

    /** Sends a payload from this player's client: through its codec, to the server receiver. */
    public void send(CustomPacketPayload payload) {
        ServerPlayNetworking.receive(this, PayloadTypeRegistry.serverboundPlay()
                .transfer(payload, level().getServer().registryAccess()));
    }

    /** Connects this player's client, listening for the given payload types (one client at a time). */
    void connectClient(CustomPacketPayload.Type<?>... types) {
        Set<Identifier> listened = Arrays.stream(types).map(CustomPacketPayload.Type::id).collect(Collectors.toSet());
        MarketPlayer self = this;
        ServerPlayNetworking.connectClient(new ServerPlayNetworking.ClientConnection() {
            public ServerPlayer serverPlayer() {
                return self;
            }

            public boolean hasReceiver(CustomPacketPayload.Type<?> type) {
                return listened.contains(type.id());
            }

            public void receive(CustomPacketPayload payload) {
                received.put(payload.type().id(), payload);
            }
        });
    }

    /** The last payload of that type that this player's client received, or null; forgets it. */
    @SuppressWarnings("unchecked")
    <T extends CustomPacketPayload> T received(CustomPacketPayload.Type<T> type) {
        return (T) received.remove(type.id());
    }

    public String shown() {
        return connection.takeShown().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** Places a delivery box as the game does: the block, then the block's setPlacedBy with this player. */
    public DeliveryBoxBlockEntity placeDeliveryBox(BlockPos pos) {
        ServerLevel level = level();
        level.setBlockAndUpdate(pos, SanctuaryRegistries.DELIVERY_BOX.defaultBlockState());
        SanctuaryRegistries.DELIVERY_BOX.setPlacedBy(level, pos, level.getBlockState(pos), this,
                new ItemStack(SanctuaryRegistries.DELIVERY_BOX_ITEM));
        return (DeliveryBoxBlockEntity) level.getBlockEntity(pos);
    }

    @Override
    public SanctuaryOverflowContainer sanctuary$overflowContainer() {
        if (overflow == null) {
            overflow = new SanctuaryOverflowContainer(this);
        }
        return overflow;
    }

    @Override
    public SanctuaryCompanionEggContainer sanctuary$companionEggContainer() {
        if (egg == null) {
            egg = new SanctuaryCompanionEggContainer(this);
        }
        return egg;
    }

    @Override
    public SanctuaryCapeContainer sanctuary$capeContainer() {
        if (cape == null) {
            cape = new SanctuaryCapeContainer(this);
        }
        return cape;
    }
}
