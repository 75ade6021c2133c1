package fr.zalvilio.sanctuary26.events;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Alone in its class, so that this start is the first of its process and calls the entrypoints. */
class EventsStartTest {
    @Test
    void startCallsEventsModWhichLogsItsReadyLine(@TempDir Path runDir) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            StandInHost.start(runDir, false).stop();
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("[Events] Foundation ready (data v1, network v1)."), captured::toString);
    }
}
