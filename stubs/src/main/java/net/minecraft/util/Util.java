// Stand-in for Minecraft 26.1.2's Util (net.minecraft.util): only the members that the mods call.
package net.minecraft.util;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "IO-Worker");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** The current local date and time as screenshots name their files, e.g. 2026-12-17_03.24.09. */
    public static String getFilenameFormattedDateTime() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss"));
    }

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    public static OS getPlatform() {
        return OS.UNKNOWN;
    }

    public enum OS {
        UNKNOWN;

        /** Opening a file browser is a desktop action: accepted and not done in the stand-in. */
        public void openPath(Path path) {
        }
    }
}
