/*
 * Turns a recipe-book payload from the server into a book screen on the client. open builds one
 * text page and one icon for each page number from 1 to totalPages. It uses the payload entry for
 * that page when there is one and a locked placeholder otherwise. Item ids are resolved through
 * the item registry, with a barrier as fallback. The nested screen draws the result icon over the
 * page and stores the current page in the static lastPage, so reopening the book returns to the
 * same page.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client;

import fr.zalvilio.sanctuary26.itsalive.network.CulinaryRecipeBookPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CulinaryRecipeBookClient {

    /**
     * A zero-based page index shared across openings. It is clamped again by each new screen
     * because the page count can change.
     */
    private static int lastPage;

    private CulinaryRecipeBookClient() {
    }

    public static void open(CulinaryRecipeBookPayload payload) {
        // Entries are keyed by page number; for a duplicate page the later entry overwrites the
        // earlier one. Pages outside 1..totalPages are never looked up.
        Map<Integer, CulinaryRecipeBookPayload.Entry> known = new HashMap<>();
        payload.entries().forEach(entry -> known.put(entry.page(), entry));

        List<Component> pages = new ArrayList<>(payload.totalPages());
        List<ItemStack> icons = new ArrayList<>(payload.totalPages());
        for (int page = 1; page <= payload.totalPages(); page++) {
            CulinaryRecipeBookPayload.Entry entry = known.get(page);
            pages.add(entry == null ? lockedPage(page, payload.totalPages()) : recipePage(entry, payload.totalPages()));
            icons.add(entry == null ? ItemStack.EMPTY : itemStack(entry.resultItemId()));
        }
        // A totalPages of zero or less leaves both lists empty. A single "empty" page and a blank
        // icon are added together so that index 0 is valid in both lists and they stay the same
        // length.
        if (pages.isEmpty()) {
            pages.add(Component.translatable("book.itsalive.culinary.empty"));
            icons.add(ItemStack.EMPTY);
        }
        Minecraft.getInstance().gui.setScreen(new CulinaryBookScreen(pages, icons));
    }

    private static Component lockedPage(int page, int total) {
        // Starts with three blank lines, like recipePage, so locked pages and recipe pages begin
        // their text at the same height.
        return Component.literal("\n\n\n")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.translatable("book.itsalive.culinary.locked")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    private static Component recipePage(CulinaryRecipeBookPayload.Entry entry, int total) {
        // The page is laid out as the result name, the appliance (translation key built from the
        // appliance string), the time, then the ingredient header. The loop below adds one bullet
        // per ingredient id in order.
        MutableComponent page = Component.literal("\n\n\n")
                .append(itemName(entry.resultItemId()).copy().withStyle(ChatFormatting.DARK_GREEN))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("book.itsalive.culinary.appliance").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("book.itsalive.appliance." + entry.appliance()).withStyle(ChatFormatting.BLACK))
                .append(Component.literal("\n"))
                .append(Component.translatable("book.itsalive.culinary.time", formatTicks(entry.processingTicks())).withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("book.itsalive.culinary.ingredients").withStyle(ChatFormatting.DARK_GRAY));

        for (String ingredient : entry.ingredientItemIds()) {
            page.append(Component.literal("\n• ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(itemName(ingredient).copy().withStyle(ChatFormatting.BLACK));
        }
        // A quantity line appears only for results of two or more.
        if (entry.resultCount() > 1) {
            page.append(Component.literal("\n\n×" + entry.resultCount()).withStyle(ChatFormatting.DARK_GREEN));
        }
        return page;
    }

    private static Component itemName(String id) {
        return itemStack(id).getHoverName();
    }

    private static ItemStack itemStack(String id) {
        // An unparsable id or an unregistered item becomes a barrier, so a bad id shows up visibly
        // instead of throwing.
        Identifier location = Identifier.tryParse(id);
        Item item = location == null
                ? Items.BARRIER
                : BuiltInRegistries.ITEM.getOptional(location).orElse(Items.BARRIER);
        return new ItemStack(item);
    }

    /** Durée en secondes arrondie au supérieur, ou le libellé « instantané » sans durée. */
    private static String formatTicks(int ticks) {
        if (ticks <= 0) {
            return Component.translatable("book.itsalive.culinary.instant").getString();
        }
        // Example: 30 ticks gives 49/20 = 2, shown as "2 s", and 1 tick gives "1 s".
        int seconds = Math.max(1, (ticks + 19) / 20);
        return seconds + " s";
    }

    /** Livre vanilla augmenté d'un rendu compact de la sortie de la recette. */
    private static final class CulinaryBookScreen extends BookViewScreen {

        private final List<ItemStack> icons;
        private final int pageCount;
        private int visiblePage;

        private CulinaryBookScreen(List<Component> pages, List<ItemStack> icons) {
            super(new BookViewScreen.BookAccess(pages));
            // Icons are held in an unmodifiable copy indexed like pages; pageCount bounds every
            // index used here.
            this.icons = List.copyOf(icons);
            this.pageCount = pages.size();
            // Starts from the remembered page, clamped to this book's size.
            this.visiblePage = clampPage(lastPage);
        }

        @Override
        protected void init() {
            super.init();
            // Runs after super.init so the view moves to the remembered page instead of staying on
            // the superclass's current page.
            setPage(visiblePage);
        }

        @Override
        public boolean setPage(int page) {
            // Clamps before delegating, and records the page even when super reports no change.
            int clamped = clampPage(page);
            boolean changed = super.setPage(clamped);
            visiblePage = clamped;
            lastPage = clamped;
            return changed;
        }

        @Override
        protected void pageBack() {
            super.pageBack();
            // Mirrors the superclass turn by moving one page. Clamping keeps the first page at 0
            // and the last at pageCount-1, so the index never runs past either end.
            visiblePage = clampPage(visiblePage - 1);
            lastPage = visiblePage;
        }

        @Override
        protected void pageForward() {
            super.pageForward();
            visiblePage = clampPage(visiblePage + 1);
            lastPage = visiblePage;
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // Blank icons (locked or empty pages) draw nothing on top of the book.
            ItemStack icon = icons.get(clampPage(visiblePage));
            if (icon.isEmpty()) return;

            // x centres a 192-pixel-wide area and moves 88 px into it; y is fixed at 24 from the
            // top. The icon is drawn after the book so it sits over the page.
            int x = (width - 192) / 2 + 88;
            int y = 24;
            graphics.nextStratum();
            graphics.item(icon, x, y);
            graphics.itemDecorations(Minecraft.getInstance().font, icon, x, y);
        }

        @Override
        public void onClose() {
            lastPage = visiblePage;
            super.onClose();
        }

        private int clampPage(int page) {
            // Example with pageCount 5: 7 becomes 4 and -1 becomes 0. With pageCount 0 every page
            // becomes 0.
            return Math.max(0, Math.min(Math.max(0, pageCount - 1), page));
        }
    }
}
