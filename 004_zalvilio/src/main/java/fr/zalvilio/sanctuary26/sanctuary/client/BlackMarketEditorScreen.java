/*
 * A client screen for listing an item stack on the black market, used both for a new listing and
 * for editing an existing one. It shows the item and takes a quantity and a price as text. A
 * button flips the currency between ruby and sapphire. values() validates the inputs, and its
 * result enables the create button on every tick and gates submit. Submitting sends a
 * BlackMarketCreatePayload, then returns to the parent screen.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketCreatePayload;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketEditorPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class BlackMarketEditorScreen extends Screen {
    private final Screen parent;
    private final BlackMarketEditorPayload payload;
    private EditBox quantity;
    private EditBox price;
    private Button currency;
    private Button create;
    private String selectedCurrency;

    public BlackMarketEditorScreen(Screen parent, BlackMarketEditorPayload payload) {
        super(Component.translatable("screen.sanctuary.black_market.title"));
        this.parent = parent;
        this.payload = payload;
        // Any currency other than "sapphire", including null, starts the toggle on ruby.
        this.selectedCurrency = "sapphire".equals(payload.currency()) ? "sapphire" : "ruby";
    }

    @Override
    protected void init() {
        int center = this.width / 2;
        this.quantity = this.addRenderableWidget(new EditBox(
                this.font,
                center - 100,
                76,
                96,
                20,
                Component.translatable("screen.sanctuary.black_market.quantity")
        ));
        // Three characters caps typed quantities at 999; the real limit is checked in values().
        this.quantity.setMaxLength(3);
        this.quantity.setValue(Integer.toString(this.payload.stack().getCount()));
        this.quantity.setHint(Component.translatable("screen.sanctuary.black_market.quantity"));

        this.price = this.addRenderableWidget(new EditBox(
                this.font,
                center + 4,
                76,
                96,
                20,
                Component.translatable("screen.sanctuary.black_market.price")
        ));
        // Ten digits can exceed the int range: "9999999999" makes parseInt throw, values() returns
        // null, and create stays disabled.
        this.price.setMaxLength(10);
        this.price.setValue(Integer.toString(this.payload.price()));
        this.price.setHint(Component.translatable("screen.sanctuary.black_market.price"));

        // Each click swaps between the two currencies and relabels the button with the new choice.
        this.currency = this.addRenderableWidget(Button.builder(currencyLabel(), button -> {
            this.selectedCurrency = "ruby".equals(this.selectedCurrency) ? "sapphire" : "ruby";
            button.setMessage(currencyLabel());
        }).bounds(center - 100, 102, 200, 20).build());

        // Editing only changes the label. Both modes send the same payload, with the listing id
        // from the editor payload.
        this.create = this.addRenderableWidget(Button.builder(
                Component.translatable(this.payload.editing()
                        ? "screen.sanctuary.black_market.update"
                        : "screen.sanctuary.black_market.create"),
                button -> submit()
        ).bounds(center - 100, 128, 98, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.cancel"),
                button -> onClose()
        ).bounds(center + 2, 128, 98, 20).build());
        this.setInitialFocus(this.quantity);
    }

    @Override
    public void tick() {
        // Validity is recomputed every tick, so the button follows typing without any change
        // listeners; this relies on init having created the button.
        this.create.active = values() != null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        int center = this.width / 2;
        // The panel is drawn before the super call so that the widgets render on top of it.
        graphics.fill(center - 116, 30, center + 116, 161, 0xD0101010);
        graphics.outline(center - 116, 30, 232, 131, 0xFF777777);
        graphics.centeredText(this.font, this.title, center, 39, 0xFFFFD45C);
        graphics.item(this.payload.stack(), center - 108, 50);
        graphics.text(
                this.font,
                Component.literal("x" + this.payload.stack().getCount() + " ")
                        .append(this.payload.stack().getHoverName()),
                center - 86,
                55,
                0xFFFFFFFF
        );
        graphics.text(
                this.font,
                Component.translatable("screen.sanctuary.black_market.quantity"),
                center - 100,
                66,
                0xFFB9B9B9
        );
        graphics.text(
                this.font,
                Component.translatable("screen.sanctuary.black_market.price"),
                center + 4,
                66,
                0xFFB9B9B9
        );
        graphics.centeredText(
                this.font,
                Component.translatable(
                        "screen.sanctuary.black_market.fee",
                        1,
                        5
                ),
                center,
                151,
                0xFF9A9A9A
        );
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
    }

    private Component currencyLabel() {
        return Component.translatable("screen.sanctuary.black_market.currency." + this.selectedCurrency);
    }

    private Values values() {
        try {
            int quantityValue = Integer.parseInt(this.quantity.getValue());
            int priceValue = Integer.parseInt(this.price.getValue());
            // When editing, the limit is the item's maximum stack size; when creating, it is the
            // number of items in the offered stack. Creating from a stack of 16 therefore rejects
            // 20.
            int maximum = this.payload.editing()
                    ? this.payload.stack().getMaxStackSize()
                    : this.payload.stack().getCount();
            // A price of zero is accepted; only negative prices, or quantities outside 1 to
            // maximum, are rejected.
            if (quantityValue < 1 || quantityValue > maximum || priceValue < 0) {
                return null;
            }
            return new Values(quantityValue, priceValue);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private void submit() {
        Values values = values();
        // Validation runs again because the button state is only refreshed on tick. If the server
        // cannot receive the payload, the screen simply stays open.
        if (values == null || !ClientPlayNetworking.canSend(BlackMarketCreatePayload.ID)) {
            return;
        }
        ClientPlayNetworking.send(new BlackMarketCreatePayload(
                this.payload.pos(),
                this.payload.listingId(),
                values.quantity(),
                values.price(),
                this.selectedCurrency
        ));
        onClose();
    }

    @Override
    public void onClose() {
        // Closing goes back to the parent screen instead of clearing the screen.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a single-player game running while this screen is open.
        return false;
    }

    private record Values(int quantity, int price) {}
}
