// Stand-in for the YouTube source's Client (dev.lavalink.youtube, not served): a way of asking YouTube for a video.
package dev.lavalink.youtube.clients.skeleton;

public interface Client {
}
