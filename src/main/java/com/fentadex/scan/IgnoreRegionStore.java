/*
 * Keeps a per-world list of circular or square regions, each optionally bound to a waypoint
 * anchor, and saves it as JSON in a file named after the SHA-256 hash of the world string. open
 * loads the file and must come before any edit; put, remove and replaceLinked change the list and
 * write it out at once, and close flushes and forgets the world. setLiveAnchors records which
 * anchors exist and which world path is being scanned, and that decides whether a bound region
 * counts in contains and activeRegions. revision rises on each change that can alter those
 * answers, so callers can compare it to notice updates.
 */
package com.fentadex.scan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public final class IgnoreRegionStore {
    /**
     * Upper bound enforced by the Region constructor; 128 chunks is 2048 blocks.
     */
    public static final int MAX_RADIUS_CHUNKS = 128;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path directory;
    private final Logger logger;
    /**
     * Set by open from the world hash and cleared by close; flush writes to this file.
     */
    private Path path;

    private Data data;
    /**
     * Turned off when the existing file fails to load, so edits stay in memory and the unreadable
     * file is not overwritten while that world is open.
     */
    private boolean writable = true;
    /**
     * Set by every edit and cleared only by a successful write, so a failed save is tried again on
     * the next flush.
     */
    private boolean dirty;
    /**
     * Limits repeated save failures to one warning until a write succeeds or another world is
     * opened.
     */
    private boolean warned;
    /**
     * Anchors from the last setLiveAnchors call; a bound region whose anchor is not in this set is
     * inactive.
     */
    private Set<Anchor> liveAnchors = Set.of();
    private String scanningWorldPath;
    /**
     * Bumped on open, close, every edit and every change to the set of active bound regions; only
     * changes in this value matter, not the value itself.
     */
    private long revision;

    public IgnoreRegionStore(Path directory, Logger logger) {
        this.directory = directory;
        this.logger = logger;
    }

    public void open(String world) {
        // Opening the world that is already open keeps the in-memory list and revision unchanged.
        if (data != null && world.equals(data.world)) return;
        close();
        path = directory.resolve(fileName(world));
        // Starts from an empty list, so a missing or rejected file still leaves a usable store.
        data = new Data();
        data.world = world;
        writable = true;
        warned = false;
        try {
            if (Files.exists(path)) {
                final JsonObject json = JsonParser.parseString(
                        Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
                // Required keys are checked on the raw JSON because Data's defaults would
                // otherwise fill in a missing version or region list and the file would pass.
                if (!json.has("version") || !json.has("world") || !json.has("regions")) {
                    throw new JsonParseException("忽略区域缺少格式字段");
                }
                final Data loaded = GSON.fromJson(json, Data.class);
                // Rejects a file with another version or world, a null entry, or two regions that
                // share an id.
                if (loaded == null
                        || loaded.version != Data.VERSION
                        || !world.equals(loaded.world)
                        || loaded.regions == null
                        || loaded.regions.stream().anyMatch(Objects::isNull)
                        || loaded.regions.stream().map(Region::id).distinct().count() != loaded.regions.size()) {
                    throw new JsonParseException("忽略区域格式或版本不匹配");
                }
                data = loaded;
            }
        } catch (IOException | RuntimeException exception) {
            // Any read, parse or validation failure keeps the empty list but blocks writing, so
            // the original file survives.
            writable = false;
            logger.warn("Xaero FentaDex: 忽略区域读取失败，保留原文件，本次只在内存修改：{}", path, exception);
        }
        revision++;
    }

    public boolean isOpen() {
        return data != null;
    }

    public boolean isWritable() {
        return data != null && writable;
    }

    public List<Region> regions() {
        // Returns a copy, so callers cannot change the stored list through it.
        return data == null ? List.of() : List.copyOf(data.regions);
    }

    /** 按锚点查找绑定的区域；没有时返回 null。 */
    public Region find(Anchor anchor) {
        // The anchor must not be null; records compare by value, so every anchor field,
        // coordinates included, has to match.
        return regions().stream().filter(region -> anchor.equals(region.anchor())).findFirst().orElse(null);
    }

    /** 未绑定锚点的区域恒为活跃；绑定区域仅在锚点存活且属于当前扫描的世界时活跃。 */
    public boolean isActive(Region region) {
        return region.anchor() == null
                || liveAnchors.contains(region.anchor()) && region.anchor().worldPath().equals(scanningWorldPath);
    }

    /** 绑定的锚点是否仍然存活（不论属于哪个世界路径）。 */
    public boolean isLinkedAvailable(Region region) {
        return region.anchor() != null && liveAnchors.contains(region.anchor());
    }

    public List<Region> activeRegions(String dimension) {
        return regions().stream()
                .filter(region -> dimension.equals(region.dimension()) && isActive(region))
                .toList();
    }

    public boolean contains(String dimension, int x, int z) {
        // Scans the live list without copying it, and returns false when no world is open.
        return data != null && data.regions.stream().anyMatch(region ->
                dimension.equals(region.dimension()) && isActive(region) && region.contains(x, z));
    }

    /** 仅在活跃的绑定区域集合真正变化时提升 revision。 */
    public void setLiveAnchors(Set<Anchor> anchors, String worldPath) {
        // Compares the id sets of active bound regions under the old and new anchor sets; unbound
        // regions are left out because they are active either way.
        final Set<String> before = regions().stream()
                .filter(region -> region.anchor() != null && isActive(region))
                .map(Region::id)
                .collect(Collectors.toSet());
        // Copied so that later edits to the caller's set do not change which regions are active.
        liveAnchors = Set.copyOf(anchors);
        scanningWorldPath = worldPath;
        final Set<String> after = regions().stream()
                .filter(region -> region.anchor() != null && isActive(region))
                .map(Region::id)
                .collect(Collectors.toSet());
        if (!before.equals(after)) revision++;
    }

    public long revision() {
        return revision;
    }

    public void put(Region region) {
        if (data == null) return;
        // Drops both an older entry with the same id and any region already bound to the same
        // anchor, so the new region takes that anchor over.
        data.regions.removeIf(old -> old.id().equals(region.id())
                || region.anchor() != null && region.anchor().equals(old.anchor()));
        data.regions.add(region);
        changed();
    }

    public void remove(String id) {
        // Only an actual removal marks the store dirty and bumps revision.
        if (data != null && data.regions.removeIf(region -> id.equals(region.id()))) changed();
    }

    /** 一次提交所有绑定区域的差异：移除旧绑定，写入新绑定，只 flush 一次。 */
    public void replaceLinked(List<String> removedIds, List<Region> replacements) {
        if (data == null || removedIds.isEmpty() && replacements.isEmpty()) return;
        // Keyed by anchor, so when several replacements share one anchor only the last is kept, at
        // the position where that anchor first appeared.
        final var distinct = new LinkedHashMap<Anchor, Region>();
        for (Region region : replacements) distinct.put(region.anchor(), region);
        // Removes the listed ids and any existing region on a replaced anchor before adding, like
        // put applied to many regions with a single save.
        data.regions.removeIf(region -> removedIds.contains(region.id()) || distinct.containsKey(region.anchor()));
        data.regions.addAll(distinct.values());
        changed();
    }

    private void changed() {
        // Every edit is saved at once; if the save fails, dirty stays set for the next flush.
        dirty = true;
        revision++;
        flush();
    }

    public void flush() {
        // Nothing is written when nothing has changed, when the loaded file was unreadable, or
        // when no world is open.
        if (!dirty || !writable || data == null) return;
        try {
            Files.createDirectories(directory);
            // Writes a sibling .tmp file and renames it over the target, so a crash during the
            // write leaves the old file whole.
            final Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(data), StandardCharsets.UTF_8);
            try {
                Files.move(temporary, path,
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException alternative) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            dirty = false;
            warned = false;
        } catch (IOException exception) {
            if (!warned) {
                logger.warn("Xaero FentaDex: 忽略区域保存失败，将稍后重试：{}", path, exception);
            }
            warned = true;
        }
    }

    public void close() {
        flush();
        // With data and path cleared, later flushes and edits do nothing until the next open;
        // revision rises so that watchers see the store went away.
        data = null; path = null; dirty = false;
        liveAnchors = Set.of(); scanningWorldPath = null; revision++;
    }

    private static String fileName(String world) {
        try {
            // The hex SHA-256 of the UTF-8 world string gives a 64-character, file-safe name for
            // any world string.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(world.getBytes(StandardCharsets.UTF_8))) + ".json";
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException("JDK 缺少 SHA-256", exception);
        }
    }


    public enum Shape { CIRCLE, SQUARE }

    /** 区域绑定的路径点锚点：世界路径、集合、名称与坐标。 */
    public record Anchor(String worldPath, String set, String name, int x, int y, int z) {
        /**
         * Identity fields are required; coordinates take part in equals as well, so a waypoint at
         * other coordinates gives a different anchor.
         */
        public Anchor {
            Objects.requireNonNull(worldPath);
            Objects.requireNonNull(set);
            Objects.requireNonNull(name);
        }
    }

    public record Region(String id, String name, String dimension,
                         int x, int z, int radiusChunks, Shape shape, Anchor anchor) {
        public Region {
            // Parsing checks that id is a UUID and throws IllegalArgumentException otherwise; the
            // parsed value is discarded.
            UUID.fromString(id);
            Objects.requireNonNull(name);
            Objects.requireNonNull(dimension);
            Objects.requireNonNull(shape);
            // The radius must be from 1 to MAX_RADIUS_CHUNKS inclusive.
            if (radiusChunks < 1 || radiusChunks > MAX_RADIUS_CHUNKS) {
                throw new IllegalArgumentException("忽略半径越界");
            }
        }

        public boolean contains(int blockX, int blockZ) {
            // Differences are taken as long so that extreme block coordinates cannot overflow when
            // subtracted or squared.
            final long dx = (long) blockX - x;
            final long dz = (long) blockZ - z;
            final long radius = radiusChunks * 16L;
            // SQUARE is the box reaching radius blocks each way from the centre; CIRCLE also
            // checks squared distance. Example: 1 chunk is 16 blocks, so offset (16, 0) is inside
            // both shapes, while (12, 12) is only in the square because 144 + 144 = 288 exceeds
            // 256.
            return shape == Shape.SQUARE
                    ? Math.abs(dx) <= radius && Math.abs(dz) <= radius
                    : Math.abs(dx) <= radius && Math.abs(dz) <= radius
                    && dx * dx + dz * dz <= radius * radius;
        }
    }

    /**
     * Serialized form of the whole file; open accepts it only when version equals VERSION and
     * world matches.
     */
    private static final class Data {
        static final int VERSION = 1;
        int version = VERSION;
        String world;
        List<Region> regions = new ArrayList<>();
    }
}
