// Stand-in for Minecraft 26.1.2's SynchedEntityData: an entity's synced values (none are defined by the mods).
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
        public SynchedEntityData build() {
            return new SynchedEntityData();
        }
    }
}
