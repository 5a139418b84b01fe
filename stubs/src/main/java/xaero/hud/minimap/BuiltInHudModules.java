// Stand-in for Xaero's Minimap: the module, its session and world manager, the waypoint worlds (one per dimension
// under one root container), their sets and waypoints, public for the mod's reflection.
package xaero.hud.minimap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInHudModules {
    public static final Minimap MINIMAP = new Minimap();

    private BuiltInHudModules() {
    }

    public static final class Minimap {
        private final Session session = new Session();

        /** There is a session while the client is in a world. */
        public Session getCurrentSession() {
            return Minecraft.getInstance().level == null ? null : session;
        }
    }

    public static final class Session {
        private final WorldManager worldManager = new WorldManager();

        public WorldManager getWorldManager() {
            return worldManager;
        }
    }

    public static final class WorldManager {
        private final Container root = new Container();

        /** The key of the world the player is in: its dimension. */
        public String getCurrentKey() {
            return Minecraft.getInstance().level.dimension().identifier().toString();
        }

        public World getWorld(String key) {
            return root.worlds.computeIfAbsent(key, dimension -> new World(root, dimension));
        }

        public World getCurrentWorld() {
            return getWorld(getCurrentKey());
        }
    }

    public static final class Container {
        private final Map<String, World> worlds = new LinkedHashMap<>();

        public Container getRoot() {
            return this;
        }

        public Iterable<World> getAllWorldsIterable() {
            return worlds.values();
        }
    }

    public static final class World {
        private static final String DEFAULT_SET = "gui.xaero_default";
        private final Container container;
        private final String dimension;
        private final Map<String, WaypointSet> sets = new LinkedHashMap<>();

        World(Container container, String dimension) {
            this.container = container;
            this.dimension = dimension;
            sets.put(DEFAULT_SET, new WaypointSet(DEFAULT_SET));
        }

        public ResourceKey<?> getDimId() {
            return new ResourceKey<>(Identifier.parse(dimension));
        }

        public String getFullPath() {
            return "root/" + dimension + "/" + getNode();
        }

        public String getNode() {
            return "mw$default";
        }

        public Container getContainer() {
            return container;
        }

        /**
         * This stub always gives the one default set, though the mod lets the player pick among
         * several sets.
         */
        public String getCurrentWaypointSetId() {
            return DEFAULT_SET;
        }

        public WaypointSet getCurrentWaypointSet() {
            return sets.get(DEFAULT_SET);
        }

        public Iterable<WaypointSet> getIterableWaypointSets() {
            return sets.values();
        }
    }

    public static final class WaypointSet {
        private final String name;
        private final List<Waypoint> waypoints = new ArrayList<>();

        WaypointSet(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<Waypoint> getWaypoints() {
            return waypoints;
        }
    }

    public static final class Waypoint {
        public String name;
        public int x;
        public int y;
        public int z;
        public boolean disabled;
        public boolean temporary;

        public Waypoint(String name, int x, int y, int z, boolean temporary) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
            this.temporary = temporary;
        }

        public String getName() {
            return name;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }

        public boolean isTemporary() {
            return temporary;
        }
    }
}
