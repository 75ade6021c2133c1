/*
 * Checks how SanctuaryContainerBackgroundClip cuts container backgrounds around pushed rectangles.
 * The tests draw through a GuiGraphicsExtractor subclass that records each blit reaching the
 * screen. Cutouts behave as a stack: push adds one, pop removes the innermost, and only the
 * innermost is applied.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryContainerBackgroundClipTest extends HostTest {
    private static final Identifier CHEST = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");

    /** Records the blits that reach the screen, with GuiGraphicsExtractorMixin's blit HEAD hook in front. */
    private static final class Recording extends GuiGraphicsExtractor {
        final List<String> blits = new ArrayList<>();

        Recording() {
            // Fixed 427 by 240 screen; all positions in the tests are absolute within it.
            super(new GuiRenderState(), 427, 240);
        }

        @Override
        public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                int height, int textureWidth, int textureHeight) {
            // When drawClipped returns true it has handled the draw itself. The slices it draws
            // come back through this method and are recorded, as the expected lists show.
            if (!SanctuaryContainerBackgroundClip.drawClipped(this, pipeline, texture, x, y, u, v, width, height,
                    textureWidth, textureHeight)) {
                blits.add(x + "," + y + " uv " + (int) u + "," + (int) v + " " + width + "x" + height);
            }
        }

        List<String> blit(Identifier texture, int x, int y, int width, int height) {
            // Cleared on each call so the returned list holds only the pieces of this one blit; it
            // is the same list object every time.
            blits.clear();
            blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, width, height, 256, 256);
            return blits;
        }
    }

    @Test
    void containerBackgroundIsDrawnAroundThePushedCutout() {
        Recording graphics = new Recording();
        // From the expected pieces, 100 and 276 act as left and right edges and 150 as the top of
        // a cutout that reaches below the blit. A 200x200 blit at 88,50 keeps its top 100 rows,
        // plus a 12-wide strip on each side (x 88 to 100 with u 0, and x 276 to 288 with u 188).
        SanctuaryContainerBackgroundClip.push(100, 150, 276);
        assertEquals(List.of("88,50 uv 0,0 200x100", "88,150 uv 0,100 12x100", "276,150 uv 188,100 12x100"),
                graphics.blit(CHEST, 88, 50, 200, 200));
        SanctuaryContainerBackgroundClip.pop();
        assertEquals(List.of("88,50 uv 0,0 200x200"), graphics.blit(CHEST, 88, 50, 200, 200));
    }

    @Test
    void onlyContainerTexturesOverlappingTheInnermostCutoutAreSliced() {
        Recording graphics = new Recording();
        SanctuaryContainerBackgroundClip.push(0, 0, 400);
        SanctuaryContainerBackgroundClip.push(100, 150, 276);
        // A blit that ends at y 150, or one lying left of x 100, misses the cutout and is drawn
        // whole; a button sprite that overlaps the cutout is also left whole.
        assertEquals(List.of("88,50 uv 0,0 200x100"), graphics.blit(CHEST, 88, 50, 200, 100));
        assertEquals(List.of("20,160 uv 0,0 80x40"), graphics.blit(CHEST, 20, 160, 80, 40));
        assertEquals(List.of("100,200 uv 0,0 176x50"), graphics.blit(
                Identifier.withDefaultNamespace("textures/gui/sprites/widget/button.png"), 100, 200, 176, 50));
        // A container blit lying fully inside the cutout draws nothing.
        assertEquals(List.of(), graphics.blit(CHEST, 100, 150, 176, 50));
        // This texture from another namespace is sliced too: of its 276 columns, only the 100 left
        // of the cutout remain.
        assertEquals(List.of("0,150 uv 0,0 100x50"), graphics.blit(
                Identifier.fromNamespaceAndPath("iliketomoveit", "textures/gui/aircraft_engine.png"), 0, 150, 276, 50));
        SanctuaryContainerBackgroundClip.pop();
        // After one pop, the outer cutout spanning 0 to 400 still hides the same blit.
        assertEquals(List.of(), graphics.blit(CHEST, 100, 150, 176, 50));
        SanctuaryContainerBackgroundClip.pop();
        // Popping an empty stack does not throw, and with no cutout left the blit is drawn whole.
        SanctuaryContainerBackgroundClip.pop();
        assertEquals(List.of("100,150 uv 0,0 176x50"), graphics.blit(CHEST, 100, 150, 176, 50));
    }
}
