/*
 * Drives the mod's screens through TestHost as a user would, reading labels, button states and the
 * drawing log of the next frame. It covers the outline toggle and how it persists, which world
 * actions are enabled before and after joining, the paged region list with its hints and linked
 * entries, and the region editor's validation, saving, deleting through radius 0, and Remove. The
 * config is shared across tests, so expectations are stated relative to its current value.
 */
package com.fentadex.gui;

import static com.fentadex.TestHost.MC;
import static com.fentadex.TestHost.box;
import static com.fentadex.TestHost.button;
import static com.fentadex.TestHost.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentadex.FentaDexConfig;
import com.fentadex.FentaDexMod;
import com.fentadex.TestHost;
import com.fentadex.scan.IgnoreRegionStore;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    @AfterEach
    void leave() {
        TestHost.reset();
    }

    private static List<String> drawn() {
        // Lists one frame's draw calls as strings, such as shown text or fills with coordinates
        // and colour.
        return MC.extractFrame().drawn;
    }

    @Test
    void settingsPageTogglesOutlinesAndOpensWorld() {
        FentaDexConfig config = FentaDexMod.config();
        // Reads the current value rather than assuming the default, since other tests flip the
        // same shared config.
        boolean before = config.showIgnoreOutlines;
        TestHost.show(new FentaDexConfigScreen(null, config));
        String label = "Region outlines on the world map: ";
        press(label + (before ? "ON" : "OFF"));
        assertEquals(!before, config.showIgnoreOutlines);
        // The label and the indicator follow the value on the next frame.
        assertTrue(drawn().contains(before ? "fill 329,52..337,60 #FFFF5555" : "fill 329,52..337,60 #FF55FF55"));
        // Looked up by the new label; a miss throws, so this asserts that the label changed.
        button(label + (before ? "OFF" : "ON"));
        // A restart reads the value back from the config file.
        assertEquals(!before, FentaDexConfig.load(TestHost.GAME_DIR.resolve("config/fentadex.json")).showIgnoreOutlines);
        press("World...");
        assertInstanceOf(WorldSettingsScreen.class, MC.gui.screen());
        // The first Back returns to the settings page; the second closes it to its null parent.
        press("Back");
        press("Back");
        assertEquals(null, MC.gui.screen());
    }

    @Test
    void worldButtonsFollowTheWorld() {
        TestHost.show(new WorldSettingsScreen(null, FentaDexMod.config()));
        // Outside a world, none of the world actions are enabled.
        assertFalse(button("Ignore regions...").active || button("Forget looted").active || button("Forget placed").active);
        TestHost.joinNew();
        TestHost.show(new WorldSettingsScreen(null, FentaDexMod.config()));
        assertTrue(button("Ignore regions...").active && button("Forget looted").active);
        // Forget placed stays off in singleplayer and turns on after joining a server, while both
        // forget buttons share one tooltip.
        assertFalse(button("Forget placed").active);
        assertEquals(button("Forget looted").getTooltip(), button("Forget placed").getTooltip());
        TestHost.joinServer("example.test");
        TestHost.show(new WorldSettingsScreen(null, FentaDexMod.config()));
        assertTrue(button("Forget placed").active);
    }

    @Test
    void regionListPagesMarksAndHints() throws Exception {
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        assertTrue(drawn().contains("Join a world to see its regions"));
        assertFalse(button("Add").active);
        TestHost.joinNew();
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        assertTrue(drawn().contains("No regions yet"));
        IgnoreRegionStore store = FentaDexMod.ignoreRegions();
        // Five regions need more than one page; the linked one, added last, shows on the second
        // page.
        for (int i = 1; i <= 4; i++) store.put(region("R" + i, null));
        String linked = "Linked to the base by the long river";
        store.put(region(linked, new IgnoreRegionStore.Anchor("root", "set", "Base", 0, 64, 0)));
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        assertFalse(button("Previous").active);
        press("Next");
        // A linked region is listed as inactive, and its tooltip gives the dimension, the position
        // and the link.
        assertEquals(linked + ": 2 chunks, Circle (inactive)", MC.gui.screen().renderables.get(2).getMessage().getString());
        assertEquals("minecraft:overworld at 5, 6 (linked to a waypoint)",
                MC.gui.screen().renderables.get(2).getTooltip().message().getString());
        assertFalse(button("Next").active);
        // A linked region keeps its name and position; only radius and shape change here.
        press(linked + ": 2 chunks, Circle (inactive)");
        // Typing into a linked region's name box has no effect, so the value stays the same.
        box("Name").type("Other");
        assertEquals(linked, box("Name").getValue());
        // Saving a new radius keeps the whole name, also past the box's default 32 characters.
        box("Radius (chunks)").type("3");
        press("Save");
        assertEquals(linked, store.regions().getLast().name());
        press("Previous");
        // Page one holds R1 again, found by its label.
        button("R1: 2 chunks, Circle");
        // The outline button flips the setting and saves it.
        boolean outlines = FentaDexMod.config().showIgnoreOutlines;
        press("Outlines: " + (outlines ? "ON" : "OFF"));
        button("Outlines: " + (outlines ? "OFF" : "ON"));
        assertEquals(!outlines, FentaDexConfig.load(TestHost.GAME_DIR.resolve("config/fentadex.json")).showIgnoreOutlines);
        // An unreadable file: the list says that changes are not saved.
        Files.createDirectories(TestHost.regionFile("local:Broken").getParent());
        Files.writeString(TestHost.regionFile("local:Broken"), "{");
        TestHost.joinLocal("Broken");
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        assertTrue(drawn().contains("The regions file could not be read: changes are not saved"));
    }

    @Test
    void editScreenValidatesSavesAndDeletes() {
        TestHost.joinNew();
        // Add fills the position from the player, so X shows 100.
        MC.player.position = new BlockPos(100, 64, -50);
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        press("Add");
        assertEquals("100", box("X").getValue());
        // A blank name disables Save.
        box("Name").type(" ");
        assertFalse(saveActive());
        box("Name").type("Home");
        // X past 30000000 disables Save, while -30000000 is the edge value that passes; a radius
        // of 129 is likewise rejected and 3 accepted.
        box("X").type("30000001");
        assertFalse(saveActive());
        box("X").type("-30000000");
        box("Radius (chunks)").type("129");
        assertFalse(saveActive());
        box("Radius (chunks)").type("3");
        // One press turns Circle into Square, as the saved region shows.
        press("Shape: Circle");
        assertTrue(saveActive());
        press("Save");
        IgnoreRegionStore.Region home = FentaDexMod.ignoreRegions().regions().getFirst();
        // Z kept the player's -50 untouched.
        assertEquals(List.of("Home", -30000000, -50, 3, IgnoreRegionStore.Shape.SQUARE),
                List.of(home.name(), home.x(), home.z(), home.radiusChunks(), home.shape()));
        press("Home: 3 chunks, Square");
        // Saving with radius 0 deletes the region instead of storing it.
        box("Radius (chunks)").type("0");
        press("Save");
        assertTrue(FentaDexMod.ignoreRegions().regions().isEmpty());
        FentaDexMod.ignoreRegions().put(region("Camp", null));
        TestHost.show(new IgnoreRegionsScreen(null, FentaDexMod.config()));
        press("Camp: 2 chunks, Circle");
        press("Remove");
        assertTrue(FentaDexMod.ignoreRegions().regions().isEmpty());
        // Remove returns to the list rather than closing it.
        assertInstanceOf(IgnoreRegionsScreen.class, MC.gui.screen());
    }

    /** Save's state is worked out on each frame. */
    private static boolean saveActive() {
        drawn();
        return button("Save").active;
    }

    private static IgnoreRegionStore.Region region(String name, IgnoreRegionStore.Anchor anchor) {
        // Each helper region sits at 5, 6 in the overworld as a radius-2 circle; a random id keeps
        // every one distinct.
        return new IgnoreRegionStore.Region(UUID.randomUUID().toString(), name, "minecraft:overworld", 5, 6, 2,
                IgnoreRegionStore.Shape.CIRCLE, anchor);
    }
}
