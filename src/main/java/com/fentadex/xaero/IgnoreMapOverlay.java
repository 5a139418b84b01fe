/*
 * Draws outlines of stored ignore regions over Xaero's world map screen when the config enables
 * them and the region store is open. draw reads the map's camera, zoom and GUI scale by reflection
 * through XaeroAccess and projects each region in the current dimension into physical pixels. It
 * drops outlines that would not show and passes the rest to IgnoreOutlineRenderState as one GUI
 * element. Regions tied to a waypoint anchor are kept only when the anchor's world path matches
 * the minimap world that viewedWaypointWorld resolves. Any failure skips the frame.
 */
package com.fentadex.xaero;

import com.fentadex.FentaDexMod;
import com.fentadex.scan.IgnoreRegionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.resources.ResourceKey;

import org.joml.Matrix3x2f;

public final class IgnoreMapOverlay
{
    /**
     * Band width in GUI pixels; draw multiplies it by the GUI scale, so the band is half a GUI
     * pixel wide in the physical-pixel space the outlines are built in.
     */
    private static final double BAND_GUI_PIXELS = 0.5D;
    /**
     * Set on the first failure, so the warning is logged once per run and later failures stay
     * silent.
     */
    private static boolean warned;

    private IgnoreMapOverlay()
    {
    }

    public static void draw(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tick)
    {
        if (FentaDexMod.config() == null || !FentaDexMod.config().showIgnoreOutlines || !FentaDexMod.ignoreRegions().isOpen())
        {
            return;
        }

        IgnoreRegionStore store = FentaDexMod.ignoreRegions();
        List<IgnoreRegionStore.Region> regions = store.regions();
        if (regions.isEmpty()) return;

        try
        {
            Object mapProcessor = XaeroAccess.call(screen, "getMapProcessor");
            if (mapProcessor == null) return;

            Object mapWorld = XaeroAccess.call(mapProcessor, "getMapWorld");
            if (mapWorld == null) return;

            Object currentKey = XaeroAccess.call(mapWorld, "getCurrentDimensionId");
            if (!(currentKey instanceof ResourceKey<?> currentDimensionKey)) return;
            String currentDimension = currentDimensionKey.identifier().toString();

            // These are unboxing casts: a field of another type throws ClassCastException, which
            // the catch below turns into a skipped frame.
            double cameraX = (double) XaeroAccess.field(screen, "cameraX");
            double cameraZ = (double) XaeroAccess.field(screen, "cameraZ");
            double scale = (double) XaeroAccess.field(screen, "scale");
            double guiScale = (double) XaeroAccess.field(screen, "screenScale");
            if (!Double.isFinite(scale) || scale <= 0.0D || !Double.isFinite(guiScale) || guiScale <= 0.0D)
            {
                return;
            }

            // Screen size in physical pixels; for example, a 427-wide GUI at scale 3 gives 1281.
            int width = (int) Math.ceil(screen.width * guiScale);
            int height = (int) Math.ceil(screen.height * guiScale);
            if (width <= 0 || height <= 0) return;

            String viewedWorld = null;
            boolean resolvedViewedWorld = false;

            List<IgnoreOutlineRenderState.Outline> outlines = new ArrayList<>();
            for (IgnoreRegionStore.Region region : regions)
            {
                if (!currentDimension.equals(region.dimension())) continue;

                // Centre of the region's block (+0.5) relative to the camera, times scale (pixels
                // per block), offset from the screen centre.
                double x = screen.width * guiScale / 2.0D + (region.x() + 0.5D - cameraX) * scale;
                double y = screen.height * guiScale / 2.0D + (region.z() + 0.5D - cameraZ) * scale;
                // Radius in chunks times 16 blocks times scale; for example, 2 chunks at scale 1.5
                // give 48 pixels.
                double radius = region.radiusChunks() * 16 * scale;
                IgnoreOutlineRenderState.Outline outline = new IgnoreOutlineRenderState.Outline(
                    x, y, radius, BAND_GUI_PIXELS * guiScale, region.shape()
                );
                if (!IgnoreOutlineRenderState.isVisible(outline, width, height)) continue;

                if (region.anchor() != null)
                {
                    if (!store.isLinkedAvailable(region)) continue;
                    // The viewed world is resolved at most once per draw, and only when a visible
                    // anchored region needs it; a null result makes every anchored region fail the
                    // equals check below.
                    if (!resolvedViewedWorld)
                    {
                        viewedWorld = viewedWaypointWorld(currentDimension);
                        resolvedViewedWorld = true;
                    }
                    if (!region.anchor().worldPath().equals(viewedWorld)) continue;
                }
                outlines.add(outline);
            }
            if (outlines.isEmpty()) return;

            GuiRenderState state = (GuiRenderState) XaeroAccess.field(graphics, "guiRenderState");
            // Outline vertices are in physical pixels, so the pose is scaled by 1/guiScale to map
            // them back onto GUI units.
            Matrix3x2f pose = new Matrix3x2f(graphics.pose()).scale((float) (1.0D / guiScale));
            ScreenRectangle scissor = new ScreenRectangle(0, 0, screen.width, screen.height)
                .transformAxisAligned(graphics.pose());
            graphics.nextStratum();
            state.addGuiElement(new IgnoreOutlineRenderState(pose, scissor, outlines, width, height));
        }
        catch (Throwable throwable)
        {
            if (!warned)
            {
                FentaDexMod.LOGGER.warn("Xaero FentaDex: 忽略区域轮廓显示暂不可用：{}", throwable.toString());
            }
            warned = true;
        }
    }

    /**
     * Returns null without the minimap mod or a current world. Returns the current world's own
     * path when its dimension matches. Otherwise returns the one world under the same root with
     * this dimension and the same node; two or more matches return null, which hides those
     * anchored regions.
     */
    private static String viewedWaypointWorld(String currentDimension) throws ReflectiveOperationException
    {
        if (!FabricLoader.getInstance().isModLoaded("xaerominimap")) return null;

        Object current = XaeroAccess.currentWorld();
        if (current == null) return null;
        if (currentDimension.equals(XaeroAccess.dimension(current))) return XaeroAccess.worldPath(current);

        Object node = XaeroAccess.call(current, "getNode");
        String matched = null;
        for (Object world : XaeroAccess.allWorlds(current))
        {
            if (!currentDimension.equals(XaeroAccess.dimension(world))) continue;
            if (!Objects.equals(node, XaeroAccess.call(world, "getNode"))) continue;
            if (matched != null) return null;
            matched = XaeroAccess.worldPath(world);
        }
        return matched;
    }
}
