/*
 * Shows the server's current daily weather to a player as a chat message. This happens when the
 * item is used in hand or when a player interacts with an item frame holding it. Both paths end in
 * showCurrentWeather on the server, which reads the weather from AmbianceEnvironmentController's
 * snapshot. The message is red when the weather has thunder and aqua otherwise.
 * registerFrameInteraction hooks the entity-use event; each call adds another listener.
 */
package fr.zalvilio.sanctuary26.anotherworld.item;

import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class WeatherCompassItem extends Item {
    public WeatherCompassItem(Properties properties) {
        super(properties);
    }

    public static void registerFrameInteraction() {
        UseEntityCallback.EVENT.register((player, level, hand, target, hitResult) -> {
            // Any other entity, or a frame holding a different item, returns PASS so normal
            // interaction carries on.
            if (!(target instanceof ItemFrame frame) || !(frame.getItem().getItem() instanceof WeatherCompassItem)) {
                return InteractionResult.PASS;
            }

            if (level.isClientSide()) {
                // A non-PASS result on the client ends the client's own handling of the click. The
                // server then does the real work.
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                showCurrentWeather(serverPlayer);
            }
            // The interaction counts as handled on the server even if the player is not a
            // ServerPlayer, so the frame is never rotated by this click.
            return InteractionResult.SUCCESS_SERVER;
        });
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            showCurrentWeather(serverPlayer);
            return InteractionResult.SUCCESS_SERVER;
        }
        // The client only reports success; the message itself comes from the server-side call.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> textConsumer,
            TooltipFlag type
    ) {
        textConsumer.accept(Component.translatable("tooltip.redstoner.weather_compass")
                .withStyle(ChatFormatting.GRAY));
        textConsumer.accept(Component.translatable("tooltip.redstoner.weather_compass.frame")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    private static void showCurrentWeather(ServerPlayer player) {
        AmbianceDailyWeather weather = AmbianceEnvironmentController.snapshot(player.level().getServer()).weather();
        player.sendSystemMessage(Component.translatable(
                        "message.redstoner.weather_compass.current",
                        Component.translatable("weather.ambiance." + weather.id())
                )
                .withStyle(weather.thunder() ? ChatFormatting.RED : ChatFormatting.AQUA));
    }
}
