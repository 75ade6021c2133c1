/*
 * Checks that EventsData.get loads the events save under the server's run directory once per
 * server. It raises an older save's data_version and marks it dirty, so stopping the host writes
 * it back. A newer save is left as it is.
 */
package fr.zalvilio.sanctuary26.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import fr.zalvilio.sanctuary26.events.data.EventsData;

import net.fabricmc.loader.impl.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventsDataTest {
    @TempDir
    Path runDir;

    /**
     * The path each test writes and reads; it has to be where EventsData keeps its save, or the
     * older and newer save cases would load fresh data instead.
     */
    private Path saveFile() {
        return runDir.resolve("world/data/events/foundation.json");
    }

    private void writeSave(int version) throws IOException {
        Files.createDirectories(saveFile().getParent());
        // The save holds nothing but data_version, so these tests exercise only the version
        // handling; writeSave(0) writes {"data_version": 0}.
        Files.writeString(saveFile(), "{\"data_version\": " + version + "}");
    }

    @Test
    void getHandsBackOneInstanceAtTheCurrentVersion() {
        StandInHost host = StandInHost.start(runDir, false);
        EventsData data = EventsData.get(host.server());
        assertSame(data, EventsData.get(host.server()));
        assertEquals(EventsMod.CURRENT_DATA_VERSION, data.dataVersion());
    }

    @Test
    void olderSaveIsRaisedMarkedDirtyAndWrittenBackAtStop() throws IOException {
        writeSave(0);
        StandInHost host = StandInHost.start(runDir, false);
        EventsData data = EventsData.get(host.server());
        assertEquals(1, data.dataVersion());
        assertTrue(data.isDirty());
        host.stop();

        // After stop the file on disk holds version 1, and the reload below reads it back as clean
        // because nothing needs raising any more.
        assertTrue(Files.readString(saveFile()).contains("\"data_version\": 1"));
        EventsData reloaded = EventsData.get(StandInHost.start(runDir, false).server());
        assertEquals(1, reloaded.dataVersion());
        assertFalse(reloaded.isDirty());
    }

    @Test
    void newerSaveIsKeptAsItIs() throws IOException {
        writeSave(2);
        EventsData data = EventsData.get(StandInHost.start(runDir, false).server());
        assertEquals(2, data.dataVersion());
        assertFalse(data.isDirty());
    }
}
