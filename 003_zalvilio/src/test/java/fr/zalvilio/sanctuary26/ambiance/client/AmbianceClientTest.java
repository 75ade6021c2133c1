/*
 * Runs the client-side ambiance features in a hosted game with a real client. It covers the synced
 * calendar and its HUD line, the environment snapshot, timed visual effects sent as payloads, the
 * visual settings screen and its saved config, fog, lightmap and camera shaping, the saturation
 * post effect, and light from a held torch. Each test acts through a server command, a key press,
 * a sent payload or an inventory change, then reads the client state that follows. HostTest
 * supplies the host, player and server, and these are shared across tests, so several tests undo
 * their changes, some in finally blocks.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.realtime.MinecraftChronology;
import fr.zalvilio.realtime.RealtimeMod;
import fr.zalvilio.realtime.client.ClientCalendarState;
import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceLunarNight;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceCanapliaVisualPayloads;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

@HostTest.Client
class AmbianceClientTest extends HostTest {
    /**
     * Has non-zero values in most fields, so the settings test can see scaling: at an intensity
     * setting of 0.75 its intensity of 0.8 comes back as 0.6, and with reduced motion on its
     * wobble and ghosting come back as 0.
     */
    private static final AmbianceVisualProfile PROFILE =
            new AmbianceVisualProfile(0.8F, 1.0F, 0.5F, 0.0F, 0.6F, 0.4F, -0.2F, 0.5F, 0.7F, 0.9F, 0.3F);

    /** The calendar line that the HUD element draws, or none. */
    private static List<String> calendarHud() {
        List<String> drawn = new ArrayList<>();
        // Works on a 427 by 240 screen and records each text string instead of drawing it, so the
        // HUD's output can be compared as strings; as the expected values show, a translatable
        // line comes back as its key followed by its arguments in brackets.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new GuiRenderState(), 427, 240) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                drawn.add(text.getString());
            }
        };
        // Looks up the calendar element by its id in Fabric's HUD registry and runs one extraction
        // with a full tick's delta; an empty list means the element drew no text.
        HudElementRegistry.elements().get(RealtimeMod.id("calendar")).extractRenderState(graphics, DeltaTracker.ONE);
        return drawn;
    }

    @Test
    void calendarIsSyncedAndShownWhileAClockIsCarried() {
        // Before any offset is set, the client's calendar date is the local system date.
        assertEquals(LocalDate.now(ZoneId.systemDefault()), ClientCalendarState.current().realDate());
        // Of +14 and -12, one always gives another date than here.
        String offset = LocalDate.now(ZoneOffset.ofHours(14)).equals(LocalDate.now(ZoneId.systemDefault())) ? "-12" : "+14";
        // Fixes the realtime clock to the chosen UTC offset; the client's date then has to follow
        // it, which shows that the change is synced.
        host.command("/ambiance realtime utc " + offset);
        try {
            LocalDate there = LocalDate.now(ZoneOffset.of(offset));
            assertEquals(there, ClientCalendarState.current().realDate());

            // With no clock in the inventory, the HUD draws nothing.
            assertEquals(List.of(), calendarHud());
            // Slot 20 is in the main inventory, not the hotbar, so the clock only has to be
            // carried and does not have to be held.
            player.getInventory().setItem(20, new ItemStack(Items.CLOCK));
            // One tick lets the inventory change reach the client before the HUD is read.
            host.tick(1);
            // The expected day, month key and year come from MinecraftChronology for the offset
            // date, not from the real date's own fields.
            MinecraftChronology.Snapshot date = MinecraftChronology.of(there);
            assertEquals(List.of("hud.realtime.calendar[" + date.dayOfMonth() + ", " + date.month().translationKey() + ", "
                    + date.year() + "]"), calendarHud());
            // Opening the visual settings screen hides the calendar line.
            host.key("visual_settings");
            assertEquals(List.of(), calendarHud());
        } finally {
            // Closes the screen, empties slot 20 and puts the clock back on the system zone, so
            // later tests see the local date again.
            host.client().gui.setScreen(null);
            player.getInventory().setItem(20, ItemStack.EMPTY);
            host.command("/ambiance realtime utc system");
        }
    }

    @Test
    void environmentSnapshotReachesTheClient() {
        // The fog day set by command and the blood override set on the server both show in the
        // client snapshot straight away, with no tick in between.
        host.command("/weather fog");
        assertEquals(AmbianceDailyWeather.FOG, AmbianceClientEnvironment.current().weather());
        AmbianceEnvironmentController.setLunarNightOverride(server, AmbianceLunarNight.BLOOD);
        assertEquals(AmbianceLunarNight.BLOOD, AmbianceClientEnvironment.current().lunarNight());
        // Clears the override so that later tests resolve the lunar night without it.
        AmbianceEnvironmentController.clearLunarNightOverride(server);
    }

    @Test
    void temporaryVisualEffectsCountDownWithBadTripFirst() {
        // A Normal payload with leading value 1 and a duration of 3 switches the client to NORMAL
        // and shows the profile exactly as sent.
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(1, PROFILE, 3));
        assertEquals(AmbianceClientVisualEffects.Mode.NORMAL, AmbianceClientVisualEffects.mode());
        assertEquals(PROFILE, AmbianceClientVisualEffects.current());
        AmbianceCanapliaVisualPayloads.BadTrip badTrip = new AmbianceCanapliaVisualPayloads.BadTrip(7, AmbianceVisualProfile.NONE, 20_000);
        // The BadTrip constructor normalizes its arguments: the leading 7 becomes 1 and the
        // duration of 20 000 is capped at 12 000, so the two records are equal.
        assertEquals(new AmbianceCanapliaVisualPayloads.BadTrip(1, AmbianceVisualProfile.NONE, 12_000), badTrip);
        // Sent while NORMAL is active, the bad trip takes over the mode.
        ServerPlayNetworking.send(player, badTrip);
        assertEquals(AmbianceClientVisualEffects.Mode.BAD_TRIP, AmbianceClientVisualEffects.mode());
        // A Clear with the same leading value of 1 ends the effect.
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Clear(1));
        assertEquals(AmbianceClientVisualEffects.Mode.NONE, AmbianceClientVisualEffects.mode());

        // A Normal with a leading value of 0 is not applied, and the mode stays NONE.
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(0, PROFILE, 3));
        assertEquals(AmbianceClientVisualEffects.Mode.NONE, AmbianceClientVisualEffects.mode());
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(1, PROFILE, 3));
        // With a duration of 3, the effect is still NORMAL after 2 ticks and has counted down to
        // the empty profile after the third tick.
        host.tick(2);
        assertEquals(AmbianceClientVisualEffects.Mode.NORMAL, AmbianceClientVisualEffects.mode());
        host.tick(1);
        assertEquals(AmbianceVisualProfile.NONE, AmbianceClientVisualEffects.current());
    }

    @Test
    void settingsScreenOnItsKeyScalesEffectsAndIsSaved() throws Exception {
        // The key opens the settings screen; one press on the intensity button and one on reduced
        // motion give the accessibility record checked below.
        host.key("visual_settings");
        AmbianceVisualSettingsScreen screen = assertInstanceOf(AmbianceVisualSettingsScreen.class, host.screen());
        button(screen, "options.ambiance.visual.intensity").onPress();
        button(host.screen(), "options.ambiance.visual.reduce_motion").onPress();
        assertEquals(new AmbianceVisualAccessibility(0.75F, true, true, true), AmbianceClientVisualEffects.accessibility());
        // The change is already written to config/ambiance-visual.json in the run directory when
        // the buttons return.
        assertTrue(Files.readString(runDir.resolve("config/ambiance-visual.json")).contains("\"reduce_motion\":true"));

        // A profile sent under these settings comes back scaled: intensity 0.8 at 0.75 gives 0.6,
        // the green tint is left at 0.5, and both motion effects drop to 0.
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(1, PROFILE, 100));
        AmbianceVisualProfile shown = AmbianceClientVisualEffects.current();
        assertEquals(0.6F, shown.intensity(), 1e-6F);
        assertEquals(0.5F, shown.tintGreen());
        assertEquals(0.0F, shown.wobbleStrength());
        assertEquals(0.0F, shown.ghostingStrength());
        // Done closes the screen; accessibility is then updated with null and effects are cleared
        // before the next test.
        button(host.screen(), "gui.done").onPress();
        AmbianceClientVisualEffects.updateAccessibility(null);
        AmbianceClientVisualEffects.clear();
    }

    @Test
    void fogLightmapAndCameraAreShapedEachFrame() {
        host.command("/weather fog");
        Camera camera = host.client().gameRenderer.mainCamera();
        // Computes fog directly with a new FogRenderer for the main camera, with 12 as the render
        // distance argument and the client level.
        FogData fog = new FogRenderer().setupFog(camera, 12, DeltaTracker.ONE, host.client().level);
        // Fog weather ends the fog at 62 % of the 192-block render distance, and starts it at 30 % of that.
        assertEquals(119.04F, fog.environmentalEnd, 0.01F);
        // 35.71 is 30 % of the 119.04 end, not of 192.
        assertEquals(35.71F, fog.renderDistanceStart, 0.01F);

        // Extracts the lightmap with a partial tick of 1; a third tint component under 0.95 shows
        // that block light has been warmed.
        LightmapRenderState lightmap = new LightmapRenderState();
        new LightmapRenderStateExtractor().extract(lightmap, 1.0F);
        assertTrue(lightmap.blockLightTint.z() < 0.95F, "warm block light " + lightmap.blockLightTint);

        // With no effect active, the camera's yaw equals the player's; once a 100-tick Normal
        // profile is active, the next update turns the yaw away from it.
        camera.update(DeltaTracker.ONE);
        assertEquals(host.client().player.getYRot(), camera.yaw());
        ServerPlayNetworking.send(player, new AmbianceCanapliaVisualPayloads.Normal(1, PROFILE, 100));
        camera.update(DeltaTracker.ONE);
        assertNotEquals(host.client().player.getYRot(), camera.yaw());
        AmbianceClientVisualEffects.clear();
    }

    @Test
    void saturationPostEffectIsFoundInTheResources() {
        // Swaps System.err for a buffer while a fresh renderer draws its first frame, so a failed
        // post effect lookup can be found in the log; the finally block restores the stream even
        // if rendering throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // A renderer of its own looks its post effect up in its first frame.
            new GameRenderer().render(DeltaTracker.ONE);
        } finally {
            System.setErr(err);
        }
        // The supplier prints the captured log only if the assertion fails.
        assertFalse(log.toString().contains("post effect"), log::toString);
    }

    /**
     * Returns the first Button child whose label starts with the key; startsWith also matches
     * labels that carry arguments after the key, and orElseThrow fails the test when no button
     * matches.
     */
    private static Button button(net.minecraft.client.gui.screens.Screen screen, String key) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(button -> button.getMessage().getString().startsWith(key)).findFirst().orElseThrow();
    }

    @Test
    void heldTorchLightsTheBlocksAroundTheHand() {
        BlockPos feet = player.blockPosition();
        // With nothing held, a base block light of 0 stays 0 at the feet.
        assertEquals(0, DynamicTorchLights.applyDynamicBlockLight(0, feet));
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.TORCH));
        host.tick(1);
        try {
            // A torch gives 14 at the hand, one less per block away.
            assertEquals(14, DynamicTorchLights.applyDynamicBlockLight(0, feet.above()));
            // Five blocks out from the hand's height gives 14 less about 5; the range of 8 to 10
            // leaves room for how distance to the hand is measured.
            int fiveAway = DynamicTorchLights.applyDynamicBlockLight(0, feet.offset(0, 1, -5));
            assertTrue(fiveAway >= 8 && fiveAway <= 10, "light " + fiveAway);
            // Twenty blocks away is out of reach and adds nothing.
            assertEquals(0, DynamicTorchLights.applyDynamicBlockLight(0, feet.offset(20, 0, 0)));
            // A base that is already 15 stays 15 and is not lowered to the torch's 14.
            assertEquals(15, DynamicTorchLights.applyDynamicBlockLight(15, feet));
            // applyHeldItemLight works on packed coordinates: block light 3 under sky light 15 is
            // raised to 14.
            assertEquals(14, LightCoordsUtil.block(DynamicTorchLights.applyHeldItemLight(LightCoordsUtil.pack(3, 15))));
            // Through the game's light lookups: the terrain's and an entity's.
            assertEquals(LightCoordsUtil.pack(14, 15), LevelRenderer.getLightCoords(host.client().level, feet.above()));
            // A NoopRenderer with an empty model set is enough to build the player's render state
            // and read the light coordinates it gets.
            NoopRenderer<LocalPlayer> renderer = new NoopRenderer<>(new EntityRendererProvider.Context(new EntityModelSet(Map.of())));
            int atPlayer = LightCoordsUtil.block(renderer.createRenderState(host.client().player, 1.0F).lightCoords);
            assertTrue(atPlayer >= 13, "light " + atPlayer);
        } finally {
            // Empties the held slot and ticks once, so the client no longer sees a torch.
            player.getInventory().setItem(player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
            host.tick(1);
        }
        // With the torch gone, the packed value passes through unchanged.
        assertEquals(LightCoordsUtil.pack(3, 15), DynamicTorchLights.applyHeldItemLight(LightCoordsUtil.pack(3, 15)));
    }
}
