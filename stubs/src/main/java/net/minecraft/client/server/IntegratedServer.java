// Stand-in for Minecraft's integrated server: the singleplayer save that is open.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final String levelName;

    public IntegratedServer(String levelName) {
        this.levelName = levelName;
    }

    public WorldData getWorldData() {
        return () -> levelName;
    }
}
