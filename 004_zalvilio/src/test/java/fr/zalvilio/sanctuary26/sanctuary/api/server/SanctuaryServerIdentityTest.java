/*
 * Checks that the server id read through the server and through a level is the same, and that
 * after saving, world/data/sanctuary/server_identity.json decodes with CODEC back to that id.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import org.junit.jupiter.api.Test;

class SanctuaryServerIdentityTest extends HostTest {
    @Test
    void idCreatedAtStartIsStableAndSaved() throws Exception {
        UUID id = SanctuaryServerIdentity.get(server);
        assertEquals(id, SanctuaryServerIdentity.get(overworld));

        // saveAll makes the identity file exist on disk before it is read.
        server.saveAll();
        String saved = Files.readString(runDir.resolve("world/data/sanctuary/server_identity.json"));
        SanctuaryServerIdentity loaded = SanctuaryServerIdentity.CODEC
                .parse(JsonOps.INSTANCE, JsonParser.parseString(saved)).getOrThrow();
        assertEquals(id, SanctuaryServerIdentity.serverId(loaded));
    }
}
