// Stand-in for Minecraft 26.1.2's ContainerData: numbered int values that a menu syncs to its screen.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
