/*
 * Server-side tests of portals. They check that the routes are loaded at start, and light a frame
 * with flint and steel to travel to a linked exit and back. They also try a frame whose route
 * leads to a missing level, check frame detection, and reload route files. The frame helper builds
 * a 4 by 5 frame along X, and ignite uses flint on the bottom frame block under the interior.
 * Reloads feed temporary files to PortalDefinitionReloadListener, and a rejected reload must leave
 * the loaded routes as they were.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.iliketomoveit.block.PortalBlock;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PortalTest extends HostTest {
    /** A 4x5 frame of the block along X with its lower corner at origin, interior left empty. */
    static PortalFrame frame(BlockPos origin, Block block) {
        // h runs along X from 0 to 3 and v upward from 0 to 4.
        PortalFrame frame = new PortalFrame(Direction.Axis.X, origin);
        for (int h = 0; h < 4; h++) {
            for (int v = 0; v < 5; v++) {
                // Columns 0 and 3 and rows 0 and 4 form the border; the 2 by 3 interior is cleared
                // to air.
                overworld.setBlockAndUpdate(frame.at(h, v), h == 0 || h == 3 || v == 0 || v == 4
                        ? block.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
        }
        return frame;
    }

    static InteractionResult ignite(PortalFrame frame) {
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), flint);
        // at(1, 0) is the frame block under the first interior column; its top face is the one
        // clicked.
        BlockPos clicked = frame.at(1, 0);
        return player.gameMode.useItemOn(player, overworld, flint, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false));
    }

    @Test
    void theThreeRoutesAreLoadedAtStart() {
        // Every active route is loaded, and no other.
        assertEquals(PortalDefinitions.ACTIVE_ROUTES.size(), PortalDefinitions.all().size());
        // The ALPHA route leads to the ALPHA dimension.
        assertEquals(SanctuaryDimensions.ALPHA, PortalDefinitions.get(PortalDefinitions.ALPHA).orElseThrow().destinationDimension());
    }

    @Test
    void flintOnAFrameLightsItAndEnteringTravelsToAnExitThatLinksBack() {
        PortalFrame frame = frame(new BlockPos(20, 70, 5), Blocks.COBBLESTONE);
        assertEquals(InteractionResult.SUCCESS, ignite(frame));
        // The interior block at (2, 3) is now a portal block, and lighting cost the flint one
        // durability.
        assertInstanceOf(PortalBlock.class, overworld.getBlockState(frame.at(2, 3)).getBlock());
        assertEquals(1, player.getMainHandItem().getDamageValue());

        // Standing at the frame's exit position puts the player inside the lit portal.
        Vec3 entry = frame.exitPosition();
        player.snapTo(entry.x, entry.y, entry.z, 0.0F, 0.0F);
        host.tick(1);
        assertEquals(SanctuaryDimensions.ALPHA, player.level().dimension());
        PortalSavedData data = PortalSavedData.get(server);
        // register on the lit frame gives its endpoint, whose linked endpoint is where the player
        // arrived.
        PortalEndpoint source = data.register(overworld, frame, PortalDefinitions.ALPHA);
        PortalEndpoint exit = data.linkedEndpoint(source).orElseThrow();
        assertEquals(exit.frame().exitPosition(), player.position());
        // Thirty ticks at the exit leave the player in ALPHA.
        host.tick(30);
        assertEquals(SanctuaryDimensions.ALPHA, player.level().dimension(), "the exit does not send the player back at once");

        // The player steps out of the exit for 25 ticks, then walks back into it and returns to
        // the overworld at exactly the entry position.
        player.snapTo(0.5, 100.0, 0.5, 0.0F, 0.0F);
        host.tick(25);
        Vec3 back = exit.frame().exitPosition();
        player.snapTo(back.x, back.y, back.z, 0.0F, 0.0F);
        host.tick(1);
        assertEquals(overworld, player.level());
        assertEquals(entry, player.position());
    }

    @Test
    void aRouteToAMissingLevelLightsNothing() {
        PortalFrame frame = frame(new BlockPos(40, 70, 5), Blocks.DEEPSLATE);
        // Deepslate frames route to a level this world lacks, so nothing lights: the player sees
        // the unavailable message and the interior stays air.
        assertEquals(InteractionResult.FAIL, ignite(frame));
        assertTrue(host.shown().contains("message.iliketomoveit.portal.destination_unavailable"));
        assertTrue(overworld.getBlockState(frame.at(1, 1)).isAir());
    }

    @Test
    void anIncompleteFrameOrAWrongBlockIsNoPortal() {
        PortalFrame frame = frame(new BlockPos(60, 70, 5), Blocks.COBBLESTONE);
        // A stone corner breaks the frame, so the flint passes.
        overworld.setBlockAndUpdate(frame.at(3, 4), Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.PASS, ignite(frame));
        overworld.setBlockAndUpdate(frame.at(3, 4), Blocks.COBBLESTONE.defaultBlockState());
        // With the corner restored, stone inside the interior stops detection; once it is cleared,
        // a search from another interior block finds an equal frame.
        overworld.setBlockAndUpdate(frame.at(1, 2), Blocks.STONE.defaultBlockState());
        assertTrue(PortalFrame.findForIgnition(overworld, frame.at(1, 1), state -> state.is(Blocks.COBBLESTONE)).isEmpty());
        overworld.setBlockAndUpdate(frame.at(1, 2), Blocks.AIR.defaultBlockState());
        assertEquals(frame, PortalFrame.findForIgnition(overworld, frame.at(2, 3), state -> state.is(Blocks.COBBLESTONE)).orElseThrow());
    }

    @Test
    void aBadRouteFileRejectsTheWholeReloadAndKeepsTheRoutes(@org.junit.jupiter.api.io.TempDir Path dir) throws IOException {
        // A route body that is valid on its own; each bad case differs only in which files exist
        // or in one field.
        String valid = """
                {"frame_blocks": ["minecraft:cobblestone"], "preferred_frame_block": "minecraft:cobblestone",
                 "activation_items": ["minecraft:flint_and_steel"], "destination_dimension": "sanctuary:alpha",
                 "arrival": {"type": "surface"}}""";
        var routes = PortalDefinitions.all();
        // Without an alpha file the reload is rejected.
        assertThrows(IllegalStateException.class, () -> reload(dir, Map.of("overworld", valid, "caverns", valid)));
        // An alpha route to another destination dimension is rejected, as is one with an unknown
        // arrival type.
        assertThrows(IllegalStateException.class, () -> reload(dir, Map.of("overworld", valid, "caverns", valid,
                "alpha", valid.replace("sanctuary:alpha", "minecraft:the_end"))));
        assertThrows(IllegalStateException.class, () -> reload(dir, Map.of("overworld", valid, "caverns", valid,
                "alpha", valid.replace("\"surface\"", "\"orbit\""))));
        // After three rejected reloads the routes are still the ones loaded at start.
        assertEquals(routes, PortalDefinitions.all());
        // The bundled files plus laputa reload without error, but laputa adds no route.
        reload(dir, Map.of("overworld", bundled("overworld"), "caverns", bundled("caverns"), "alpha", bundled("alpha"),
                "laputa", valid));
        assertEquals(routes.size(), PortalDefinitions.all().size());
        assertTrue(PortalDefinitions.get(PortalDefinitions.LAPUTA).isEmpty());
    }

    static String bundled(String route) throws IOException {
        // Reads a route file bundled on the test classpath as UTF-8 text.
        try (var in = PortalTest.class.getResourceAsStream("/data/iliketomoveit/sanctuary_portal/" + route + ".json")) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static void reload(Path dir, Map<String, String> files) throws IOException {
        // Each file is written to the temporary folder and offered as
        // iliketomoveit:sanctuary_portal/<name>.json; the listener's lookup ignores folder and
        // filter and returns this map.
        Map<Identifier, Resource> resources = new java.util.TreeMap<>();
        for (var file : files.entrySet()) {
            Path path = Files.writeString(dir.resolve(file.getKey() + ".json"), file.getValue());
            resources.put(Identifier.fromNamespaceAndPath("iliketomoveit", "sanctuary_portal/" + file.getKey() + ".json"),
                    new Resource("test", path.toUri().toURL()));
        }
        new PortalDefinitionReloadListener().reload((folder, filter) -> resources);
    }
}
