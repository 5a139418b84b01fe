/*
 * Wires the mod into the Fabric client. At start it reads the config and builds one ignore-region
 * store, both kept for the whole session, and it registers the waypoint editor and a per-tick hook
 * for it. Joining a world makes a fresh ChestScanner and opens the store under an id for that
 * world; disconnecting drops the scanner and closes the store. The static getters hand these
 * shared objects to screens and tests, so scanner() returns null between worlds.
 */
package com.fentadex;

import com.fentadex.scan.ChestScanner;
import com.fentadex.scan.IgnoreRegionStore;
import com.fentadex.xaero.XaeroWaypointEditor;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint: loads the config, makes the ignore-region store and follows the world the
 * client joins and leaves.
 */
public final class FentaDexMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("fentadex");
    /**
     * Set once in onInitializeClient; null before that runs.
     */
    private static FentaDexConfig config;
    private static IgnoreRegionStore ignoreRegions;
    /** One per joined world; null outside a world. */
    private static ChestScanner scanner;

    public static FentaDexConfig config() {
        return config;
    }

    public static IgnoreRegionStore ignoreRegions() {
        return ignoreRegions;
    }

    public static ChestScanner scanner() {
        return scanner;
    }

    @Override
    public void onInitializeClient() {
        Path directory = FabricLoader.getInstance().getConfigDir();
        config = FentaDexConfig.load(directory.resolve("fentadex.json"));
        // Region files go under the config folder in fentadex/ignore_regions, apart from
        // fentadex.json.
        ignoreRegions = new IgnoreRegionStore(directory.resolve("fentadex").resolve("ignore_regions"), LOGGER);
        XaeroWaypointEditor.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> XaeroWaypointEditor.tick());
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // A new scanner on each join means marker, placed and looted memory does not carry
            // over from one world to the next.
            scanner = new ChestScanner();
            ignoreRegions.open(worldId(client));
            XaeroWaypointEditor.refreshLinks();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            scanner = null;
            ignoreRegions.close();
        });
    }

    /** 单人存档按存档名、服务器按地址标识世界，同一世界每次都找回同一个文件。 */
    private static String worldId(Minecraft client) {
        // Example: a singleplayer save named World1 gives local:World1, and a server entry
        // example.test gives server:example.test. Outside singleplayer the current server entry is
        // expected to be set.
        return client.getSingleplayerServer() != null
                ? "local:" + client.getSingleplayerServer().getWorldData().getLevelName()
                : "server:" + client.getCurrentServer().ip;
    }
}
