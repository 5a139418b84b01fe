/*
 * Exercises the per-world region store. Each world id gets its own file, which is read again on
 * rejoin. A file that cannot be parsed or belongs to another world makes the store read-only:
 * edits stay in memory and the file keeps its exact content. Circle and square shapes differ at
 * the corner, and replaceLinked leaves a single region for an anchor.
 */
package com.fentadex.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentadex.FentaDexMod;
import com.fentadex.TestHost;
import com.fentadex.scan.IgnoreRegionStore.Anchor;
import com.fentadex.scan.IgnoreRegionStore.Region;
import com.fentadex.scan.IgnoreRegionStore.Shape;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IgnoreRegionStoreTest {
    @AfterEach
    void leave() {
        TestHost.reset();
    }

    static Region region(String name, int radius, Shape shape, Anchor anchor) {
        // Centred at 0, 0 in the overworld with a random id.
        return new Region(UUID.randomUUID().toString(), name, "minecraft:overworld", 0, 0, radius, shape, anchor);
    }

    @Test
    void eachWorldReadsItsOwnFileBackOnRejoin() throws Exception {
        String world = TestHost.joinNew();
        Region home = region("Home", 2, Shape.CIRCLE, null);
        FentaDexMod.ignoreRegions().put(home);
        // put alone writes the file, with no explicit save.
        assertTrue(Files.exists(TestHost.regionFile("local:" + world)));
        // Another fresh world starts empty; the first world's regions come back only when that
        // world is joined again.
        TestHost.joinNew();
        assertTrue(FentaDexMod.ignoreRegions().regions().isEmpty());
        TestHost.joinLocal(world);
        assertEquals(List.of(home), FentaDexMod.ignoreRegions().regions());
    }

    @Test
    void unreadableOrForeignFileMakesTheStoreReadOnlyAndStaysUntouched(@TempDir Path directory) throws Exception {
        Path file = directory.resolve(TestHost.regionFile("w").getFileName());
        // Three bad cases: broken JSON, a valid file for another world id, and one naming this
        // world but lacking the other fields.
        for (String content : List.of("{", "{\"version\": 1, \"world\": \"other\", \"regions\": []}", "{\"world\": \"w\"}")) {
            Files.writeString(file, content);
            IgnoreRegionStore store = new IgnoreRegionStore(directory, FentaDexMod.LOGGER);
            store.open("w");
            assertFalse(store.isWritable());
            store.put(region("Kept in memory", 1, Shape.CIRCLE, null));
            assertEquals(1, store.regions().size());
            store.close();
            // close leaves the file exactly as it was read.
            assertEquals(content, Files.readString(file));
        }
    }

    @Test
    void circleAndSquareDifferAtTheCorner() {
        Region circle = region("Circle", 2, Shape.CIRCLE, null);
        Region square = region("Square", 2, Shape.SQUARE, null);
        // Radius 2 chunks is 32 blocks. The edge point 32, 0 is inside both shapes and 33, 0 is
        // outside. The corner 32, 32 lies in the square only, since its distance from the centre
        // is about 45.
        assertTrue(circle.contains(32, 0) && square.contains(-32, 0));
        assertFalse(circle.contains(32, 32));
        assertTrue(square.contains(32, -32));
        assertFalse(square.contains(33, 0));
    }

    @Test
    void replaceLinkedKeepsOneRegionPerAnchor(@TempDir Path directory) {
        IgnoreRegionStore store = new IgnoreRegionStore(directory, FentaDexMod.LOGGER);
        store.open("w");
        Anchor anchor = new Anchor("root", "set", "Base", 0, 64, 0);
        Region old = region("Old", 1, Shape.CIRCLE, anchor);
        store.put(old);
        store.put(region("Standalone", 1, Shape.CIRCLE, null));
        // Removes the old id and passes two new regions with the same anchor. Only the last,
        // Second, is kept, after the standalone region.
        store.replaceLinked(List.of(old.id()), List.of(region("First", 1, Shape.CIRCLE, anchor),
                region("Second", 2, Shape.SQUARE, anchor)));
        assertEquals(List.of("Standalone", "Second"), store.regions().stream().map(Region::name).toList());
    }
}
