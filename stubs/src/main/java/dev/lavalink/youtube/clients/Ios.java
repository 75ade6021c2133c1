// Stand-in for the YouTube source's iOS client (dev.lavalink.youtube, not served).
package dev.lavalink.youtube.clients;

import dev.lavalink.youtube.clients.skeleton.Client;

public class Ios implements Client {
}
