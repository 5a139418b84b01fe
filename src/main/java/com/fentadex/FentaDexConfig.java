/*
 * Holds the client settings as a plain object that Gson maps to and from pretty-printed UTF-8
 * JSON. load returns an instance bound to its file, so a later save writes back to the same path.
 */
package com.fentadex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The mod's settings, kept as one JSON file. A missing or unreadable file gives the defaults.
 */
public final class FentaDexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean showIgnoreOutlines = true;
    /**
     * transient keeps the file location out of the written JSON; only load sets it.
     */
    private transient Path path;

    public static FentaDexConfig load(Path path) {
        FentaDexConfig config = null;
        if (Files.exists(path)) {
            try {
                // Gson gives null for empty content, and a parse error such as a truncated file
                // lands in the catch; both cases fall through to the defaults below.
                config = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), FentaDexConfig.class);
            } catch (IOException | RuntimeException exception) {
                FentaDexMod.LOGGER.warn("FentaDex: 配置读取失败，使用默认值：{}", path, exception);
            }
        }
        if (config == null) config = new FentaDexConfig();
        config.path = path;
        return config;
    }

    public void save() {
        try {
            // The parent folder is created first so a first save works before the folder exists. A
            // failure is only logged, and the value then lives in memory alone.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            FentaDexMod.LOGGER.warn("FentaDex: 配置保存失败：{}", path, exception);
        }
    }
}
