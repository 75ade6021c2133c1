// Stand-in for Minecraft 26.1.2's GlDevice: the OpenGL device that textures are made on; with no window, its context is a surfaceless EGL one (Mesa), made current on the render thread when first needed.
package com.mojang.blaze3d.opengl;

import org.lwjgl.egl.EGL;
import org.lwjgl.egl.EGL15;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.JNI;
import org.lwjgl.system.MemoryStack;

public final class GlDevice {
    private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;
    private static Boolean ready;

    private GlDevice() {
    }

    /** Whether an OpenGL context is current: made on the first call; false when no EGL or native library can be had. */
    public static synchronized boolean ready() {
        if (ready == null) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                long display = JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, 0L, 0L, EGL.getCapabilities().eglGetPlatformDisplay);
                var config = stack.mallocPointer(1);
                var count = stack.mallocInt(1);
                ready = display != 0L && EGL15.eglInitialize(display, stack.mallocInt(1), stack.mallocInt(1))
                        && EGL15.eglBindAPI(EGL15.EGL_OPENGL_API)
                        && EGL15.eglChooseConfig(display, stack.ints(EGL15.EGL_SURFACE_TYPE, EGL15.EGL_PBUFFER_BIT,
                                EGL15.EGL_RENDERABLE_TYPE, EGL15.EGL_OPENGL_BIT, EGL15.EGL_NONE),
                                config, count) && count.get(0) > 0
                        && EGL15.eglMakeCurrent(display, EGL15.EGL_NO_SURFACE, EGL15.EGL_NO_SURFACE,
                                EGL15.eglCreateContext(display, config.get(0), EGL15.EGL_NO_CONTEXT, stack.ints(EGL15.EGL_NONE)));
                if (ready) {
                    GL.createCapabilities();
                }
            } catch (RuntimeException | LinkageError unavailable) {
                ready = false;
            }
        }
        return ready;
    }

    /** A width x height depth texture (32-bit float) attached to a framebuffer of its own; null without a context. */
    public static GlTexture createDepthTexture(int width, int height) {
        if (!ready()) {
            return null;
        }
        int texture = GL30.glGenTextures();
        GL30.glBindTexture(GL30.GL_TEXTURE_2D, texture);
        GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, GL30.GL_DEPTH_COMPONENT32F, width, height, 0, GL30.GL_DEPTH_COMPONENT,
                GL30.GL_FLOAT, (java.nio.FloatBuffer) null);
        GL30.glBindTexture(GL30.GL_TEXTURE_2D, 0);
        int framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, texture, 0);
        GL30.glDrawBuffer(GL30.GL_NONE);
        GL30.glReadBuffer(GL30.GL_NONE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        return new GlTexture(texture, framebuffer);
    }

    /** Fills the depth texture with one depth (1 is the far plane). */
    public static void clearDepth(GlTexture texture, double depth) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, texture.framebuffer());
        GL30.glClearDepth(depth);
        GL30.glClear(GL30.GL_DEPTH_BUFFER_BIT);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    /** Frees the texture and its framebuffer. */
    public static void close(GlTexture texture) {
        GL30.glDeleteFramebuffers(texture.framebuffer());
        GL30.glDeleteTextures(texture.glId());
    }
}
