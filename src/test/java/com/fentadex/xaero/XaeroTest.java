/*
 * Tests the Xaero integration through its waypoint editor and world map screens. Helpers add
 * waypoints to the current waypoint set, open the editor on one, link an ignore region through the
 * mod's button and then confirm. The tests check that linking copies the waypoint's name, position
 * and world path; that renaming or moving the waypoint carries the region over under the same id;
 * and that radius 0 unlinks. They also check that a linked region is active only while its
 * waypoint exists in the current waypoint world, and that outlines keep to the screen and to the
 * shape.
 */
package com.fentadex.xaero;

import static com.fentadex.TestHost.MC;
import static com.fentadex.TestHost.box;
import static com.fentadex.TestHost.button;
import static com.fentadex.TestHost.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentadex.FentaDexMod;
import com.fentadex.TestHost;
import com.fentadex.scan.IgnoreRegionStore.Region;
import com.fentadex.scan.IgnoreRegionStore.Shape;
import com.fentadex.xaero.IgnoreOutlineRenderState.Outline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xaero.common.gui.GuiAddWaypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.BuiltInHudModules.Waypoint;
import xaero.hud.minimap.BuiltInHudModules.World;
import xaero.map.gui.GuiMap;

class XaeroTest {
    @AfterEach
    void leave() {
        TestHost.reset();
    }

    private static World world() {
        return BuiltInHudModules.MINIMAP.getCurrentSession().getWorldManager().getCurrentWorld();
    }

    /**
     * Y is fixed at 64; the temporary flag lets a test check that linking makes the waypoint
     * permanent.
     */
    private static Waypoint add(String name, int x, int z, boolean temporary) {
        Waypoint waypoint = new Waypoint(name, x, 64, z, temporary);
        world().getCurrentWaypointSet().getWaypoints().add(waypoint);
        return waypoint;
    }

    private static void edit(Waypoint waypoint) {
        TestHost.show(new GuiAddWaypoint(null, BuiltInHudModules.MINIMAP.getCurrentSession().getWorldManager(), world(),
                world().getCurrentWaypointSetId(), waypoint));
    }

    /** The mod's button in the waypoint editor: radius and shape, Save, then the editor's Confirm. */
    private static void link(Waypoint waypoint, String radius, boolean square) {
        edit(waypoint);
        press("Ignore region...");
        box("Radius (chunks)").type(radius);
        if (square) press("Shape: Circle");
        press("Save");
        // Save returns to the waypoint editor instead of closing, so Confirm is still there to
        // press.
        assertInstanceOf(GuiAddWaypoint.class, MC.gui.screen());
        press("Confirm");
    }

    private static Region only() {
        List<Region> regions = FentaDexMod.ignoreRegions().regions();
        // Fails unless exactly one region exists, so a duplicate link would show up here.
        assertEquals(1, regions.size());
        return regions.getFirst();
    }

    @Test
    void waypointEditorLinksCarriesOverAndUnlinksARegion() {
        TestHost.joinNew();
        Waypoint base = add("Base", 100, -50, true);
        edit(base);
        // The mod's button is placed above Confirm.
        assertTrue(button("Ignore region...").getY() < button("Confirm").getY());
        // Radius 4, with the shape button pressed once, gives a square.
        link(base, "4", true);
        Region region = only();
        assertEquals(List.of("Base", 100, -50, 4, Shape.SQUARE, world().getFullPath()), List.of(region.name(),
                region.x(), region.z(), region.radiusChunks(), region.shape(), region.anchor().worldPath()));
        assertFalse(base.isTemporary());
        assertTrue(FentaDexMod.ignoreRegions().isActive(region));
        // A new name and position carry the region over under the same id.
        edit(base);
        box("Name").type("Camp");
        box("X").type("200");
        // Only Confirm is pressed, not the mod's button, so the carry-over happens when the
        // waypoint itself is confirmed.
        press("Confirm");
        Region moved = only();
        assertEquals(List.of(region.id(), "Camp", 200, 4), List.of(moved.id(), moved.name(), moved.x(), moved.radiusChunks()));
        // Linking again with radius 0 removes the region.
        link(base, "0", false);
        assertTrue(FentaDexMod.ignoreRegions().regions().isEmpty());
    }

    @Test
    void linkedRegionIsActiveOnlyWhileItsWaypointExistsInTheCurrentWorld() {
        String name = TestHost.joinNew();
        Waypoint base = add("Base", 0, 0, false);
        link(base, "2", false);
        Region region = only();
        world().getCurrentWaypointSet().getWaypoints().remove(base);
        // The removal is noticed only across client ticks, which run the waypoint editor's tick
        // hook.
        for (int i = 0; i < 20; i++) MC.tick();
        assertFalse(FentaDexMod.ignoreRegions().isActive(region));
        // An inactive region no longer covers its centre.
        assertFalse(FentaDexMod.ignoreRegions().contains("minecraft:overworld", 0, 0));
        world().getCurrentWaypointSet().getWaypoints().add(base);
        for (int i = 0; i < 20; i++) MC.tick();
        assertTrue(FentaDexMod.ignoreRegions().contains("minecraft:overworld", 0, 0));
        // In the Nether the overworld's waypoint world is not the current one.
        MC.join(new IntegratedServer(name), null, new ClientLevel(new ResourceKey<>(Identifier.parse("the_nether"))));
        assertFalse(FentaDexMod.ignoreRegions().isActive(region));
    }

    @Test
    void worldMapDrawsOneOutlineAroundTheRegionUnlessSwitchedOff() {
        TestHost.joinNew();
        FentaDexMod.config().showIgnoreOutlines = true;
        link(add("Base", 100, -50, false), "4", false);
        // Opens the map centred on the waypoint at scale 1.
        TestHost.show(new GuiMap(100, -50, 1));
        List<GuiElementRenderState> elements = MC.extractFrame().guiRenderState.elements;
        // One element: a single outline for the one region.
        assertEquals(1, elements.size());
        VertexConsumer vertices = new VertexConsumer();
        elements.getFirst().buildVertices(vertices);
        // The centre is mid-screen (427×240 GUI px); 4 chunks at 1 px a block and GUI scale 2 are 32 GUI px.
        for (Vector2f vertex : vertices.vertices) {
            // Every vertex lies within about 2 px inside the 32 px edge, so the outline is drawn
            // inward from the region's border.
            double distance = vertex.distance(213.75f, 120.25f);
            assertTrue(distance <= 32.01 && distance >= 29.9, vertex::toString);
        }
        FentaDexMod.config().showIgnoreOutlines = false;
        // Switching the setting off removes the outline on the next frame without reopening the
        // map.
        assertTrue(MC.extractFrame().guiRenderState.elements.isEmpty());
        // Restored because the config is shared with other tests.
        FentaDexMod.config().showIgnoreOutlines = true;
    }

    @Test
    void outlinesAreVisibleOnlyWhenAnEdgeIsOnScreen() {
        // Cases: a circle wholly off screen, a circle and a square that enclose the whole 100×100
        // screen with no edge on it, and shapes whose edge crosses the screen.
        assertFalse(IgnoreOutlineRenderState.isVisible(new Outline(-100, -100, 50, 1, Shape.CIRCLE), 100, 100));
        assertFalse(IgnoreOutlineRenderState.isVisible(new Outline(50, 50, 1000, 1, Shape.CIRCLE), 100, 100));
        assertFalse(IgnoreOutlineRenderState.isVisible(new Outline(50, 50, 1000, 1, Shape.SQUARE), 100, 100));
        assertTrue(IgnoreOutlineRenderState.isVisible(new Outline(0, 50, 30, 1, Shape.CIRCLE), 100, 100));
        assertTrue(IgnoreOutlineRenderState.isVisible(new Outline(120, 50, 30, 1, Shape.SQUARE), 100, 100));
    }

    @Test
    void squaresEmitClippedRectanglesAndCirclesTheirArcs() {
        // A square fully on screen gives four sides of four vertices in each of four layers, 64 in
        // all.
        assertEquals(4 * 4 * 4, vertices(new Outline(50, 50, 20, 1, Shape.SQUARE)).size());
        // Its left side lies off screen: each layer keeps three sides.
        assertEquals(4 * 3 * 4, vertices(new Outline(10, 50, 20, 1, Shape.SQUARE)).size());
        List<Vector2f> circle = vertices(new Outline(50, 50, 20, 1, Shape.CIRCLE));
        // Circle vertices come in groups of 16, and there are more of them than a square's 64.
        assertEquals(0, circle.size() % 16);
        assertTrue(circle.size() > 64);
        assertTrue(circle.stream().allMatch(vertex -> vertex.distance(50, 50) <= 20.001 && vertex.distance(50, 50) >= 15.999));
    }

    private static List<Vector2f> vertices(Outline outline) {
        VertexConsumer vertices = new VertexConsumer();
        // Identity matrix and a 100×100 clip at 0, 0, so outline coordinates are screen pixels.
        new IgnoreOutlineRenderState(new Matrix3x2f(), new ScreenRectangle(0, 0, 100, 100), List.of(outline), 100, 100)
                .buildVertices(vertices);
        return vertices.vertices;
    }
}
