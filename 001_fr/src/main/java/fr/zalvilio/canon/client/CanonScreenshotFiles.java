/*
 * Picks and creates a unique PNG file in the game's screenshots folder for a Canon photo. The name
 * is built from a timestamp, and a numeric suffix is added when the name is already taken.
 */
package fr.zalvilio.canon.client;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

final class CanonScreenshotFiles {
        private static final String SCREENSHOT_DIRECTORY = "screenshots";
        private static final int MAX_SUFFIX = 10_000;

        private CanonScreenshotFiles() {
        }

        /**
         * Files.createFile fails when the name already exists, so creating the file is both the
         * check and the claim in one atomic step, and no other writer can slip in between.
         * Suffixes 1 to 10,000 are tried before giving up with an IOException.
         */
        static Path reserve(Path gameDirectory, String timestamp) throws IOException {
                Path screenshots = gameDirectory.resolve(SCREENSHOT_DIRECTORY);
                Files.createDirectories(screenshots);
                for (int suffix = 1; suffix <= MAX_SUFFIX; suffix++) {
                        Path candidate = screenshots.resolve(fileName(timestamp, suffix));
                        try {
                                return Files.createFile(candidate);
                        } catch (FileAlreadyExistsException ignored) {
                                // Name taken, try the next suffix.
                        }
                }
                throw new IOException("Could not reserve a unique Canon screenshot filename");
        }

        static String fileName(String timestamp, int suffix) {
                if (timestamp == null || timestamp.isBlank()) {
                        throw new IllegalArgumentException("timestamp must not be blank");
                }
                if (suffix < 1) {
                        throw new IllegalArgumentException("suffix must be positive");
                }
                // Suffix 1 adds nothing: timestamp T with suffix 1 gives "T-canon.png", and with
                // suffix 3 it gives "T-canon_3.png".
                return timestamp + "-canon" + (suffix == 1 ? "" : "_" + suffix) + ".png";
        }
}
