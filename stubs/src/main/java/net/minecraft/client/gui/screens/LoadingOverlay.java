// Stand-in for Minecraft 26.1.2's LoadingOverlay: the resource-loading screen over the first frames; background and logo are submitted, and once the reload is done it ends.
package net.minecraft.client.gui.screens;

import java.util.concurrent.CompletableFuture;
import java.util.function.IntSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class LoadingOverlay extends Overlay {
    private static final Identifier MOJANG_STUDIOS_LOGO_LOCATION = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private static final IntSupplier BRAND_BACKGROUND = () -> 0xFFEF323D;
    private final Minecraft minecraft;
    private final CompletableFuture<?> reload;
    private final Runnable onFinish;

    /** Shown while the reload runs; onFinish runs when a frame finds it done (the client then opens its first screen). */
    public LoadingOverlay(Minecraft minecraft, CompletableFuture<?> reload, Runnable onFinish) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        int background = BRAND_BACKGROUND.getAsInt();
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), background);
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2;
        // Behind the logo and inside the progress bar, the same brand colour.
        graphics.fill(x - 60, y - 15, x + 60, y + 15, BRAND_BACKGROUND.getAsInt());
        graphics.fill(x - 60, y + 25, x + 60, y + 35, BRAND_BACKGROUND.getAsInt());
        graphics.blit(RenderPipelines.GUI_TEXTURED, MOJANG_STUDIOS_LOGO_LOCATION, x - 60, y - 15, -0.0625F, 0.0F, 60, 30, 120, 60, 120, 120, -1);
        graphics.blit(RenderPipelines.GUI_TEXTURED, MOJANG_STUDIOS_LOGO_LOCATION, x, y - 15, 0.0625F, 60.0F, 60, 30, 120, 60, 120, 120, -1);
        if (reload.isDone()) {
            minecraft.setOverlay(null);
            onFinish.run();
        }
    }
}
