/*
 * Exercises client-facing world features in a hosted game. It covers the resource packs added in
 * the alpha dimension, the biome tint providers for grass, leaves, water and lily pads, the white
 * disc in a jukebox with its URL rules and audio streaming, and the use key on a jukebox. Helpers
 * move the shared player between levels, list the selected packs, build a one-biome tint getter
 * and use a named disc on a block. The disc tests act through the server's item use, then watch
 * the messages the client shows and the sound engine's channels, polling with short sleeps until
 * loading ends.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.ambiance.mixin.client.SoundEngineAccessor;
import fr.zalvilio.sanctuary26.ambiance.mixin.client.SoundManagerAccessor;
import fr.zalvilio.sanctuary26.ambiance.registry.AmbianceRegistries;
import fr.zalvilio.sanctuary26.ambiance.white_disc.WhiteDiscUrl;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

@HostTest.Client
class AmbianceClientWorldTest extends HostTest {
    /**
     * Teleports the player to the centre of column 0,0 at height 100 in the given level, with zero
     * rotation and a no-op post-transition callback, then ticks twice so the change reaches the
     * client before the caller checks it.
     */
    private static void moveTo(ServerLevel level) {
        player.teleport(new TeleportTransition(level, new Vec3(0.5, 100, 0.5), Vec3.ZERO, 0.0F, 0.0F, entity -> {
        }));
        host.tick(2);
    }

    /**
     * Copies the selected ids into an immutable list in the repository's order, so the equality
     * checks also test order.
     */
    private static List<String> selectedPacks() {
        return List.copyOf(host.client().getResourcePackRepository().getSelectedIds());
    }

    @Test
    void goldenDaysPacksAreWornInTheAlphaDimensionOnly() throws Exception {
        // Without the packs installed, entering the alpha dimension shows a message about missing
        // alpha textures.
        moveTo(server.getLevel(SanctuaryDimensions.ALPHA));
        assertTrue(host.shown().contains("message.ambiance.alpha_textures_missing"));
        moveTo(overworld);

        // An empty folder with each name is enough for the repository to list it as a file pack
        // after a reload.
        for (String pack : List.of("Golden Days Base", "golden_days_alpha 2", "Faithful")) {
            Files.createDirectories(runDir.resolve("resourcepacks").resolve(pack));
        }
        host.client().getResourcePackRepository().reload();
        // The player's own choice is selected first; entering the alpha dimension appends the two
        // golden-days packs after it, and leaving restores exactly the player's selection.
        host.client().getResourcePackRepository().setSelected(List.of("vanilla", "file/Faithful"));
        moveTo(server.getLevel(SanctuaryDimensions.ALPHA));
        // The alpha pack is picked up even though its folder name ends in " 2", so it is not found
        // by an exact name.
        assertEquals(List.of("vanilla", "file/Faithful", "file/Golden Days Base", "file/golden_days_alpha 2"), selectedPacks());
        moveTo(overworld);
        assertEquals(List.of("vanilla", "file/Faithful"), selectedPacks());
        // Once the packs exist, no alpha textures message has been shown.
        assertFalse(host.shown().contains("alpha_textures"));
    }

    @Test
    void swampsAreTintedPurpleAndOtherBiomesKeepTheirColours() {
        // The tint sources are registered on the blocks, and the water tint on the fluid, through
        // Fabric's registries.
        assertEquals(List.of(AmbianceBiomeTints.GRASS), BlockColorRegistry.tintSources(Blocks.SHORT_GRASS));
        assertEquals(List.of(AmbianceBiomeTints.BIRCH_LEAVES), BlockColorRegistry.tintSources(Blocks.BIRCH_LEAVES));
        assertEquals(AmbianceBiomeTints.WATER, FluidRenderingRegistry.get(Fluids.FLOWING_WATER).tint());

        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockPos pos = new BlockPos(400, 64, 0);
        // In the real level at x 400, grass and water colours come back without an alpha byte,
        // while color(grass) with no level gives the same grass value with full alpha.
        assertEquals(0x91BD59, AmbianceBiomeTints.GRASS.colorInWorld(grass, host.client().level, pos));
        assertEquals(0x3F76E4, AmbianceBiomeTints.WATER.colorInWorld(grass, host.client().level, pos));
        // The fake getter resolves every position in this one biome, so the swamp branch can be
        // tested with no swamp in the world.
        BlockAndTintGetter swamp = in(new Biome(0.8F, 0x6A7039, 0x6A7039, 0x617B64));
        int swampGrass = AmbianceBiomeTints.GRASS.colorInWorld(grass, swamp, pos);
        // Either of two swamp grass values is accepted.
        assertTrue(swampGrass == 0xFF8F7FCF || swampGrass == 0xFF68609D, Integer.toHexString(swampGrass));
        // Swamp water and lily pads come back as fixed values with full alpha.
        assertEquals(0xFF4C47B8, AmbianceBiomeTints.WATER.colorInWorld(grass, swamp, pos));
        assertEquals(0xFF716EA6, AmbianceBiomeTints.LILY_PAD.colorInWorld(grass, swamp, pos));
        // This biome differs from the swamp one only in its last two colour values and is not
        // treated as a swamp: grass returns the first colour value given, and lily pads get
        // another fixed value.
        BlockAndTintGetter mangrove = in(new Biome(0.8F, 0x6A7039, 0x8DB127, 0x3A7A6A));
        assertEquals(0x6A7039, AmbianceBiomeTints.GRASS.colorInWorld(grass, mangrove, pos));
        assertEquals(0xFF208030, AmbianceBiomeTints.LILY_PAD.colorInWorld(grass, mangrove, pos));
        assertEquals(0xFF91BD59, AmbianceBiomeTints.GRASS.color(grass));
    }

    /**
     * Builds a minimal getter: tints resolve through the given biome at the position's x and z,
     * every block is air, no block entity exists, and heights run from -64 through 319 (384 from
     * -64).
     */
    private static BlockAndTintGetter in(Biome biome) {
        return new BlockAndTintGetter() {
            @Override
            public int getBlockTint(BlockPos pos, ColorResolver resolver) {
                return resolver.getColor(biome, pos.getX(), pos.getZ());
            }

            @Override
            public BlockState getBlockState(BlockPos pos) {
                return Blocks.AIR.defaultBlockState();
            }

            @Override
            public BlockEntity getBlockEntity(BlockPos pos) {
                return null;
            }

            @Override
            public int getMinY() {
                return -64;
            }

            @Override
            public int getHeight() {
                return 384;
            }
        };
    }

    /**
     * Puts a white disc named with the given text in the selected slot; the name carries the URL
     * the disc is checked against.
     */
    private static InteractionResult useDisc(BlockPos jukebox, String name) {
        ItemStack disc = new ItemStack(AmbianceRegistries.WHITE_DISC);
        disc.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), disc);
        // Uses the disc on the jukebox's top face through the server game mode, as a player's
        // click would.
        return player.gameMode.useItemOn(player, overworld, disc, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(jukebox), Direction.UP, jukebox, false));
    }

    @Test
    void whiteDiscGoesIntoTheJukeboxItsVideoIsAskedForAndAUseGivesItBack() throws Exception {
        BlockPos jukebox = player.blockPosition().offset(2, 0, 0);
        overworld.setBlockAndUpdate(jukebox, Blocks.JUKEBOX.defaultBlockState());
        // A name that is not a video URL fails, shows the invalid URL message and leaves the
        // jukebox empty.
        assertEquals(InteractionResult.FAIL, useDisc(jukebox, "my favourite song"));
        assertEquals("message.ambiance.white_disc.invalid_url", host.shown());
        assertFalse(overworld.getBlockState(jukebox).getValue(JukeboxBlock.HAS_RECORD));
        // A spectator's use inserts nothing.
        player.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
        InteractionResult spectating = useDisc(jukebox, "https://youtu.be/dQw4w9WgXcQ");
        // Survival is restored before the assertions, so a failure cannot leave the player
        // spectating.
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        assertEquals(InteractionResult.PASS, spectating);
        assertFalse(overworld.getBlockState(jukebox).getValue(JukeboxBlock.HAS_RECORD));

        // An accepted URL inserts the disc, empties the hand and shows the loading message.
        assertTrue(useDisc(jukebox, "https://youtu.be/dQw4w9WgXcQ").consumesAction());
        assertTrue(overworld.getBlockState(jukebox).getValue(JukeboxBlock.HAS_RECORD));
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals("message.ambiance.white_disc.loading", host.shown());
        // The streaming channel is reached through the sound manager's and engine's accessors.
        assertNotNull(((SoundEngineAccessor) ((SoundManagerAccessor) host.client().getSoundManager()).ambiance$getSoundEngine())
                .ambiance$getChannelAccess());
        // No network here: the load fails and the player is told so.
        String shown = "";
        // Polls up to 100 times, 100 ms apart, adding each shown message until one contains
        // "failed"; the equality check after it also proves that nothing else was shown in that
        // time.
        for (int wait = 0; wait < 100 && !shown.contains("failed"); wait++) {
            Thread.sleep(100);
            host.tick(1);
            shown += host.shown();
        }
        assertEquals("message.ambiance.white_disc.failed", shown);
        // The full jukebox takes no second disc: used, it gives its record back on top and stops.
        assertTrue(useDisc(jukebox, "https://youtu.be/dQw4w9WgXcQ").consumesAction());
        assertFalse(player.getMainHandItem().isEmpty());
        // One tick lets the client see the jukebox emptied.
        host.tick(1);
        assertFalse(host.client().level.getBlockState(jukebox).getValue(JukeboxBlock.HAS_RECORD));
        // Exactly one white disc item sits in the block space above the jukebox.
        assertEquals(1, overworld.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(jukebox.above()), item -> item.getItem().is(AmbianceRegistries.WHITE_DISC)).size());
    }

    @Test
    void theUseKeyWithAnUnnamedDiscOnAnEmptyJukeboxShowsWhyItIsRefused() {
        overworld.setBlockAndUpdate(new BlockPos(0, 99, 0), Blocks.STONE.defaultBlockState());
        moveTo(overworld);
        BlockPos jukebox = new BlockPos(0, 101, 2);
        overworld.setBlockAndUpdate(jukebox, Blocks.JUKEBOX.defaultBlockState());
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(AmbianceRegistries.WHITE_DISC));
        host.shown();
        host.key("use");
        assertEquals("message.ambiance.white_disc.invalid_url", host.shown());
        assertFalse(overworld.getBlockState(jukebox).getValue(JukeboxBlock.HAS_RECORD));
    }

    @Test
    void whiteDiscPlaysItsVideoFromTheYoutubeFolderToItsEnd() throws Exception {
        // Half a second of silence, 48 kHz mono: 10 ticks of audio, read as the channel plays it.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[48_000]), new AudioFormat(48_000, 16, 1, true, false),
                24_000), AudioFileFormat.Type.WAVE, runDir.resolve("aBcDeFgHiJk.wav").toFile());
        // Points youtube.folder at the run directory, where the WAV file carries the video id of
        // the URL used below; the finally block clears the property.
        System.setProperty("youtube.folder", runDir.toString());
        try {
            BlockPos jukebox = player.blockPosition().offset(-2, 0, 0);
            overworld.setBlockAndUpdate(jukebox, Blocks.JUKEBOX.defaultBlockState());
            assertTrue(useDisc(jukebox, "https://youtu.be/aBcDeFgHiJk").consumesAction());
            assertEquals("message.ambiance.white_disc.loading", host.shown());
            String shown = "";
            // Waits up to about 10 seconds for the first message after loading.
            for (int wait = 0; wait < 100 && shown.isEmpty(); wait++) {
                Thread.sleep(100);
                host.tick(1);
                shown = host.shown();
            }
            // A WAV file has no title tag: lavaplayer's local source names it so.
            assertEquals("message.ambiance.white_disc.playing[Unknown title]", shown);
            var channels = ((SoundEngineAccessor) ((SoundManagerAccessor) host.client().getSoundManager()).ambiance$getSoundEngine())
                    .ambiance$getChannelAccess();
            // One channel is playing just after the start.
            channels.executeOnChannels(playing -> assertEquals(1, playing.count()));
            // 40 ticks is four times the 10 ticks of audio, so by then the channel has finished
            // and been released.
            host.tick(40);
            channels.executeOnChannels(playing -> assertEquals(0, playing.count()));
        } finally {
            System.clearProperty("youtube.folder");
        }
    }

    @Test
    void onlyPlainYoutubeVideoUrlsAreAccepted() {
        String id = "dQw4w9WgXcQ";
        // Accepted forms: the short host, a watch URL with v after another parameter and a leading
        // space, an upper-case music subdomain with a shorts path, and the m subdomain with port
        // 443 and a live path.
        for (String url : List.of("https://youtu.be/" + id, " https://www.youtube.com/watch?t=5&v=" + id,
                "https://MUSIC.youtube.com/shorts/" + id, "https://m.youtube.com:443/live/" + id)) {
            assertEquals(Optional.of(id), WhiteDiscUrl.videoId(url), url);
        }
        // Refused forms: http, an extra path segment, another host, a repeated v, user info, port
        // 8443, a ten-character id and a query of 256 or more characters.
        for (String url : List.of("http://youtu.be/" + id, "https://youtu.be/" + id + "/x", "https://evil.com/watch?v=" + id,
                "https://www.youtube.com/watch?v=" + id + "&v=" + id, "https://user@youtube.com/watch?v=" + id,
                "https://youtube.com:8443/embed/" + id, "https://youtube.com/watch?v=dQw4w9WgXc", "https://youtu.be/" + id
                + "?" + "x".repeat(256))) {
            assertEquals(Optional.empty(), WhiteDiscUrl.videoId(url), url);
        }
        // canonicalUrl always builds the www watch form from the id alone.
        assertEquals("https://www.youtube.com/watch?v=" + id, WhiteDiscUrl.canonicalUrl(id));
    }
}
