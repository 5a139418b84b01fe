// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the class path; the game folder is the
// system property fabric.gameDir, "run" when unset.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("fabric.mod.json unreadable", exception);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // Fabric Loader creates the missing config folder, but this stub only builds the path.
        return Path.of(System.getProperty("fabric.gameDir", "run"), "config");
    }

    public boolean isModLoaded(String id) {
        // Unlike Fabric Loader, built-in ids such as minecraft and ids that mods provide do not
        // count here.
        return mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    /** Makes each mod's entrypoints of that key, in the order of the mods and their lists. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (String name : entries("entrypoints", key)) {
            try {
                entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("entrypoint " + name, exception);
            }
        }
        return entrypoints;
    }

    /** The mixin configs that the mods name. */
    public List<String> getMixinConfigs() {
        return entries(null, "mixins");
    }

    private List<String> entries(String group, String key) {
        List<String> values = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject owner = group == null ? mod : mod.getAsJsonObject(group);
            if (owner == null || !owner.has(key)) continue;
            for (JsonElement entry : owner.getAsJsonArray(key)) {
                // Fabric Loader skips mixin configs whose environment does not match the side, but
                // this stub takes every config.
                values.add(entry.isJsonObject() ? entry.getAsJsonObject().get(group == null ? "config" : "value")
                        .getAsString() : entry.getAsString());
            }
        }
        return values;
    }
}
