// Stand-in for Minecraft 26.1.2's ChannelAccess: hands out sound channels and ticks them; the stand-in's channels play nothing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Library;

public class ChannelAccess {
    private final List<ChannelHandle> channels = new ArrayList<>();

    /** A new channel from the pool; the game makes it on its sound thread, the stand-in at once. */
    public CompletableFuture<ChannelHandle> createHandle(Library.Pool pool) {
        ChannelHandle handle = new ChannelHandle(new Channel());
        channels.add(handle);
        return CompletableFuture.completedFuture(handle);
    }

    /** Runs the task on the channels in use (on the sound thread in the game). */
    public void executeOnChannels(Consumer<Stream<Channel>> task) {
        task.accept(channels.stream().map(handle -> handle.channel));
    }

    /** One tick of the sound engine: each channel reads its stream on, and the channels that stopped are let go. */
    public void scheduleTick() {
        channels.forEach(handle -> handle.channel.updateStream());
        channels.removeIf(handle -> handle.channel.stopped());
    }

    public static class ChannelHandle {
        private final Channel channel;

        ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        /** Runs the task on the channel (on the sound thread in the game). */
        public void execute(Consumer<Channel> task) {
            task.accept(channel);
        }
    }
}
