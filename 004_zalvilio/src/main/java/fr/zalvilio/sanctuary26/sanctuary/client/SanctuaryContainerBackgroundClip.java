/*
 * Lets container background blits leave out the area of an active cutout. Callers push the cutout
 * bounds before drawing and pop them afterwards. drawClipped takes a blit's arguments and returns
 * false to leave that draw to the caller. Otherwise it draws up to three slices itself and returns
 * true: the strip above the cutout's top, then the strips left and right of it below that edge.
 * State is per thread, and only the innermost pushed bounds apply.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Draws container background textures around an active cutout: the part above
 * the cutout's top edge is drawn in full, the part below it only to the left
 * and right of the cutout.
 */
public final class SanctuaryContainerBackgroundClip {
    /**
     * Stack per thread, so popping a nested cutout restores the outer one.
     */
    private static final ThreadLocal<Deque<Bounds>> ACTIVE = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Set while drawClipped blits its own slices, so a blit that leads back into drawClipped
     * returns false and draws normally instead of being clipped again.
     */
    private static final ThreadLocal<Boolean> DRAWING = ThreadLocal.withInitial(() -> false);

    private SanctuaryContainerBackgroundClip() {
    }

    public static void push(int left, int top, int right) {
        ACTIVE.get().push(new Bounds(left, top, right));
    }

    public static void pop() {
        Deque<Bounds> stack = ACTIVE.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        // Removing the empty ThreadLocal value drops the deque; the next get creates a fresh one.
        if (stack.isEmpty()) {
            ACTIVE.remove();
        }
    }

    public static boolean drawClipped(
            GuiGraphicsExtractor graphics,
            RenderPipeline pipeline,
            Identifier texture,
            int x,
            int y,
            float u,
            float v,
            int width,
            int height,
            int textureWidth,
            int textureHeight
    ) {
        if (DRAWING.get()) {
            return false;
        }
        Deque<Bounds> stack = ACTIVE.get();
        // Only paths accepted by isContainerBackground are clipped; empty sizes are passed
        // through.
        if (stack.isEmpty() || !isContainerBackground(texture) || width <= 0 || height <= 0) {
            return false;
        }

        Bounds bounds = stack.peek();
        int right = x + width;
        int bottom = y + height;
        // Draws lying fully left or right of the cutout, or ending at or above its top edge, need
        // no clipping.
        if (right <= bounds.left || x >= bounds.right || bottom <= bounds.top) {
            return false;
        }

        DRAWING.set(true);
        try {
            // Example: y=10, height=50 and bounds.top=40 give a 30-pixel top slice, with the lower
            // part running from 40 to 60.
            int topHeight = Math.max(0, Math.min(bottom, bounds.top) - y);
            drawSlice(graphics, pipeline, texture, x, y, u, v, width, topHeight, textureWidth, textureHeight);

            int lowerTop = Math.max(y, bounds.top);
            if (lowerTop < bottom) {
                int lowerHeight = bottom - lowerTop;
                int leftWidth = Math.max(0, Math.min(right, bounds.left) - x);
                // Texture coordinates move by the same pixel offset as the screen position, so
                // each slice shows the part of the image it would cover unclipped.
                drawSlice(
                        graphics, pipeline, texture,
                        x, lowerTop,
                        u, v + (lowerTop - y),
                        leftWidth, lowerHeight,
                        textureWidth, textureHeight
                );

                // Since the draw starts left of bounds.right here, the right strip begins at the
                // cutout's right edge, and u moves by that same distance.
                int rightStart = Math.max(x, bounds.right);
                int rightWidth = Math.max(0, right - rightStart);
                drawSlice(
                        graphics, pipeline, texture,
                        rightStart, lowerTop,
                        u + (rightStart - x), v + (lowerTop - y),
                        rightWidth, lowerHeight,
                        textureWidth, textureHeight
                );
            }
        } finally {
            DRAWING.set(false);
        }
        return true;
    }

    private static void drawSlice(
            GuiGraphicsExtractor graphics,
            RenderPipeline pipeline,
            Identifier texture,
            int x,
            int y,
            float u,
            float v,
            int width,
            int height,
            int textureWidth,
            int textureHeight
    ) {
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.blit(
                pipeline,
                texture,
                x, y,
                u, v,
                width, height,
                textureWidth, textureHeight
        );
    }

    private static boolean isContainerBackground(Identifier texture) {
        String path = texture.getPath();
        // Any namespace's textures/gui/container/ path matches, plus one named texture in a second
        // namespace.
        return path.startsWith("textures/gui/container/")
                || ("iliketomoveit".equals(texture.getNamespace()) && "textures/gui/aircraft_engine.png".equals(path));
    }

    private record Bounds(int left, int top, int right) {
    }
}
