/*
 * Confirmation dialog for a quest request: it shows the requester alias in the owner's colour, the
 * objective, the mission and the reward, all read from the payload given to the constructor.
 * Accept sends a QuestRequestAcceptPayload with the request id and then returns to the parent
 * screen, while cancel only returns.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestAcceptPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestConfirmPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Confirmation de l’acceptation d’une demande de quête.
 */
public final class QuestRequestConfirmScreen extends Screen {
    private final Screen parent;
    private final QuestRequestConfirmPayload payload;

    public QuestRequestConfirmScreen(Screen parent, QuestRequestConfirmPayload payload) {
        super(Component.translatable("screen.sanctuary.quest_request.confirm.title"));
        this.parent = parent;
        this.payload = payload;
    }

    @Override protected void init() {
        // Two 149-wide buttons with a 6-pixel gap span 304 pixels, so starting 152 left of centre
        // centres the pair inside the 328-wide panel drawn in extractRenderState.
        int x = this.width / 2 - 152;
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.sanctuary.quest_request.confirm.accept"),
                        b -> accept())
                .bounds(x, 188, 149, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x + 155, 188, 149, 20).build());
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;
        graphics.fill(cx - 164, 25, cx + 164, 217, 0xE0181417);
        graphics.outline(cx - 164, 25, 328, 192, 0xFFE8A8C3);
        graphics.centeredText(font, this.title, cx, 34, 0xFFF2C4D7);
        // The colour set on the alias style by ownerColor takes precedence over the white passed
        // as the default.
        graphics.centeredText(font,
                Component.literal(payload.alias()).withStyle(s -> s.withColor(payload.ownerColor())),
                cx, 51, 0xFFFFFFFF);

        graphics.text(font,
                Component.translatable("screen.sanctuary.quest_request.confirm.objective", payload.objective()),
                cx - 150, 75, 0xFFE9DDE2);
        // Action and reward type choose translation keys by suffix; a value with no matching key
        // under message.sanctuary.quest_request shows as the raw key.
        graphics.text(font,
                Component.translatable("screen.sanctuary.quest_request.confirm.mission",
                        Component.translatable("message.sanctuary.quest_request.action." + payload.action()),
                        payload.quantity(), payload.target()),
                cx - 150, 100, 0xFFE9DDE2);
        graphics.text(font,
                Component.translatable("screen.sanctuary.quest_request.confirm.reward",
                        Component.translatable("message.sanctuary.quest_request.reward." + payload.rewardType()),
                        payload.rewardQuantity(), payload.rewardTarget()),
                cx - 150, 125, 0xFFF2C4D7);
        graphics.centeredText(font,
                Component.translatable("screen.sanctuary.quest_request.confirm.help"), cx, 158, 0xFFAE9EA5);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * onClose runs whether or not the accept payload was sent.
     */
    private void accept() {
        if (ClientPlayNetworking.canSend(QuestRequestAcceptPayload.ID))
            ClientPlayNetworking.send(new QuestRequestAcceptPayload(payload.requestId()));
        onClose();
    }

    /**
     * Hands control back to the screen that opened the dialog rather than closing every screen.
     */
    @Override public void onClose() {
        if (this.minecraft != null) this.minecraft.gui.setScreen(parent);
    }

    @Override public boolean isPauseScreen() { return false; }
}
