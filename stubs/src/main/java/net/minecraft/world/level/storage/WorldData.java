// Stand-in for Minecraft's save data.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
