// Stand-in for Minecraft 26.1.2's ChannelAccess: hands out sound channels; the stand-in's channels play nothing.
package net.minecraft.client.sounds;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Library;

public class ChannelAccess {
    /** A new channel from the pool; the game makes it on its sound thread, the stand-in at once. */
    public CompletableFuture<ChannelHandle> createHandle(Library.Pool pool) {
        return CompletableFuture.completedFuture(new ChannelHandle(new Channel()));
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
