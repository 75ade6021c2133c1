// Stand-in for Minecraft 26.1.2's ContainerData: numbers a menu shows (progress, fuel), kept by the block or entity.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
