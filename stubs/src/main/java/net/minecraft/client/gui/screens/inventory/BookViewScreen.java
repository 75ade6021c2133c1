// Stand-in for Minecraft 26.1.2's BookViewScreen: a book's pages turned one at a time (drawn by nothing in the stand-in).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    private final BookAccess bookAccess;
    private int currentPage;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.empty());
        this.bookAccess = bookAccess;
    }

    /** Turns to the page (kept within the book); true when the page changed. */
    public boolean setPage(int page) {
        int clamped = Math.max(0, Math.min(page, Math.max(0, bookAccess.getPageCount() - 1)));
        if (clamped == currentPage) {
            return false;
        }
        currentPage = clamped;
        return true;
    }

    public int currentPage() {
        return currentPage;
    }

    /** The text of the page shown. */
    public Component currentPageText() {
        return bookAccess.getPageCount() == 0 ? Component.empty() : bookAccess.getPage(currentPage);
    }

    protected void pageBack() {
        if (currentPage > 0) {
            currentPage--;
        }
    }

    protected void pageForward() {
        if (currentPage < bookAccess.getPageCount() - 1) {
            currentPage++;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The pages of a book. */
    public record BookAccess(List<Component> pages) {
        public int getPageCount() {
            return pages.size();
        }

        public Component getPage(int page) {
            return pages.get(page);
        }
    }
}
