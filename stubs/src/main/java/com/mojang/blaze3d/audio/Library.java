// Stand-in for Minecraft 26.1.2's Library: the sound library's channel pools (the stand-in opens no audio device).
package com.mojang.blaze3d.audio;

public class Library {
    public enum Pool {
        STATIC, STREAMING
    }
}
