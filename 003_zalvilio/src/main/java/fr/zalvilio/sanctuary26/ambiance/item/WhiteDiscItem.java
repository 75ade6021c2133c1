package fr.zalvilio.sanctuary26.ambiance.item;

import net.minecraft.world.item.Item;

/**
 * The white disc: its custom name holds a YouTube URL. Inserting it into a jukebox and the playback
 * are handled by WhiteDiscService and the client's WhiteDiscAudioPlayer.
 */
public class WhiteDiscItem extends Item {
    public WhiteDiscItem(Item.Properties properties) {
        super(properties);
    }
}
