/*
 * Hooks Xaero's waypoint editor and world map screens through Fabric screen events, touching Xaero
 * internals only through the XaeroAccess reflection helpers. When the editor opens, a per-screen
 * Draft of radius and shape is seeded from the region linked to the first edited waypoint, and an
 * added button edits that draft. A save takes two calls: beforeConfirm reads the original anchors
 * before Xaero saves and returns a Commit, then afterConfirm rebuilds the linked regions from the
 * saved waypoints. tick periodically collects non-temporary waypoints as live anchors for the
 * store, and errors caught in the try blocks are logged only once.
 */
package com.fentadex.xaero;

import com.fentadex.FentaDexMod;
import com.fentadex.gui.IgnoreRegionEditScreen;
import com.fentadex.scan.IgnoreRegionStore;
import com.fentadex.scan.IgnoreRegionStore.Anchor;
import com.fentadex.scan.IgnoreRegionStore.Region;
import com.fentadex.scan.IgnoreRegionStore.Shape;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Xaero 的反射、事件与持久化保持在一个窄入口中。 */
public final class XaeroWaypointEditor
{
    /**
     * Screens are recognised by comparing this class-name string with the screen's runtime class,
     * in register and beforeConfirm.
     */
    private static final String EDITOR = "xaero.common.gui.GuiAddWaypoint";
    /**
     * Weak keys let a draft disappear once its screen is unreachable; afterConfirm also removes it
     * explicitly after a save.
     */
    private static final Map<Screen, Draft> DRAFTS = new WeakHashMap<>();
    /**
     * Set by the first warn call, so later errors are not logged.
     */
    private static boolean warned;
    private static int ticks;
    /**
     * Null whenever the store is closed, the minimap mod is absent, no current world exists, or
     * the refresh threw.
     */
    private static String scanningPath;

    /**
     * A radius of 0 means no region; changed becomes true only through the edit screen's callback
     * and decides whether the commit overrides existing regions.
     */
    private static final class Draft { int radius; Shape shape = Shape.CIRCLE; boolean changed; }
    /**
     * oldAnchors is matched to the saved waypoints by list index in afterConfirm.
     */
    public record Commit(Screen screen, List<Anchor> oldAnchors, int radius, Shape shape, boolean changed) {}
    private XaeroWaypointEditor() {}

    public static void register()
    {
        // AFTER_INIT fires on every init, resizes included; the DRAFTS lookup in addControls keeps
        // edits made before a re-init.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
        {
            if (EDITOR.equals(screen.getClass().getName()))
                addControls(screen);
            if ("xaero.map.gui.GuiMap".equals(screen.getClass().getName()))
                ScreenEvents.afterExtract(screen).register(IgnoreMapOverlay::draw);
        });
    }

    /** 为航点编辑界面添加忽略区域按钮；首次打开时从已有区域载入半径和图形。 */
    private static void addControls(Screen screen)
    {
        try
        {
            // The new button is placed 26 pixels above this confirm button and centred, 220 wide
            // starting at half the width minus 110.
            Button confirm = (Button) XaeroAccess.field(screen, "confirmButton");
            Draft draft = DRAFTS.get(screen);
            if (draft == null)
            {
                draft = new Draft();
                List<Anchor> anchors = originalAnchors(screen);
                if (!anchors.isEmpty())
                {
                    // Only the first edited waypoint's region seeds the draft, even when several
                    // waypoints are edited together.
                    Region region = FentaDexMod.ignoreRegions().find(anchors.getFirst());
                    if (region != null)
                    {
                        draft.radius = region.radiusChunks();
                        draft.shape = region.shape();
                    }
                }
                DRAFTS.put(screen, draft);
            }
            // Effectively final copy so the lambda below can capture it.
            Draft current = draft;
            Button button = Button.builder(Component.translatable("button.fentadex.ignore.set_waypoint"), ignored -> Minecraft.getInstance().setScreenAndShow(new IgnoreRegionEditScreen(screen, current.radius, current.shape, (radius, shape) ->
            {
                current.radius = radius;
                current.shape = shape;
                current.changed = true;
            }))).bounds(screen.width / 2 - 110, confirm.getY() - 26, 220, 20).build();
            // The tooltip shows the radius at init time and is not updated by later edits until
            // the screen re-inits.
            button.setTooltip(Tooltip.create(Component.translatable("button.fentadex.ignore.link", draft.radius)));
            // The button stays disabled while the region store is closed.
            button.active = FentaDexMod.ignoreRegions().isOpen();
            Screens.getWidgets(screen).add(button);
        }
        catch (Throwable error) { warn(error); }
    }

    /** 在 Xaero 的保存逻辑执行前采集原锚点；替换操作只在确认后执行。 */
    public static Commit beforeConfirm(Button button)
    {
        Screen screen = Minecraft.getInstance().gui.screen();
        if (screen == null || !EDITOR.equals(screen.getClass().getName()))
            return null;
        Draft draft = DRAFTS.get(screen);
        if (draft == null || !FentaDexMod.ignoreRegions().isOpen())
            return null;
        try
        {
            // Returns null for any other button or an inactive confirm, so afterConfirm then does
            // nothing.
            if (XaeroAccess.field(screen, "confirmButton") != button || !button.active)
                return null;
            // Read now because Xaero's save may replace the waypoints the screen holds.
            List<Anchor> old = originalAnchors(screen);
            // Forms are only made permanent when a nonzero radius was actually chosen;
            // refreshLinks ignores temporary waypoints.
            if (draft.changed && draft.radius > 0)
            {
                for (Object form : (Iterable<?>) XaeroAccess.field(screen, "editForms"))
                    makePermanent(form);
                Object mutual = XaeroAccess.field(screen, "mutualForm");
                if (mutual != null)
                    makePermanent(mutual);
            }
            return new Commit(screen, old, draft.radius, draft.shape, draft.changed);
        }
        catch (Throwable error) { warn(error); return null; }
    }

    /** 把处于临时状态的表单改为永久。 */
    private static void makePermanent(Object form) throws ReflectiveOperationException
    {
        // Values of 2 and above are reset to 0 with the keep flag cleared; lower values are left
        // untouched.
        if ((Integer) XaeroAccess.field(form, "disabledOrTemporary") >= 2)
        {
            XaeroAccess.setField(form, "disabledOrTemporary", 0);
            XaeroAccess.setField(form, "keepDisabledOrTemporary", false);
        }
    }

    /** 确认保存后，按编辑后的航点替换关联的忽略区域。 */
    public static void afterConfirm(Commit commit)
    {
        if (commit == null)
            return;
        try
        {
            Screen screen = commit.screen();
            Object worlds = XaeroAccess.field(screen, "worlds");
            // Uses the manager's current world and set keys, whereas originalAnchors prefers the
            // screen's defaultWorld and fromSet.
            Object world = XaeroAccess.call(
                XaeroAccess.field(screen, "manager"), "getWorld", XaeroAccess.call(worlds, "getCurrentKey"));
            String set = (String) XaeroAccess.call(XaeroAccess.field(screen, "sets"), "getCurrentSetKey");
            String dimension = XaeroAccess.dimension(world);
            // Without a dimension nothing is replaced and the draft is kept.
            if (dimension == null)
                return;
            IgnoreRegionStore store = FentaDexMod.ignoreRegions();
            // Compared at the end so markers are cleared only if the store actually changed.
            long previousRevision = store.revision();
            ArrayList<String> removed = new ArrayList<>();
            ArrayList<Region> replacements = new ArrayList<>();
            int index = 0;
            // 未修改时沿用原区域的半径与图形。
            for (Object point : (Iterable<?>) XaeroAccess.field(screen, "waypointsEdited"))
            {
                Anchor anchor = XaeroAccess.anchor(world, set, point);
                // Pairs by index; waypoints beyond the old list have no old region. Example:
                // unchanged commit, old region radius 4 SQUARE, so the replacement keeps 4, SQUARE
                // and the old id.
                Region old = index < commit.oldAnchors().size()
                    ? store.find(commit.oldAnchors().get(index)) : null;
                int radius = commit.changed() ? commit.radius()
                    : old == null ? 0 : old.radiusChunks();
                Shape shape = commit.changed() ? commit.shape()
                    : old == null ? Shape.CIRCLE : old.shape();
                if (old != null)
                    removed.add(old.id());
                // With radius 0 (for example, a changed commit set to 0) the old id is removed and
                // nothing replaces it, deleting the region.
                if (radius > 0)
                    replacements.add(new Region(
                        old == null ? UUID.randomUUID().toString() : old.id(),
                        anchor.name(), dimension, anchor.x(), anchor.z(), radius, shape, anchor));
                index++;
            }
            // Removals and replacements go to the store in one call.
            store.replaceLinked(removed, replacements);
            // Dropping the draft makes the next editor re-seed from stored regions.
            DRAFTS.remove(commit.screen());
            refreshLinks();
            if (store.revision() != previousRevision)
                FentaDexMod.scanner().clearMarkers();
        }
        catch (Throwable error) { warn(error); }
    }

    /** 读取编辑中航点的锚点；优先使用界面的 defaultWorld 与 fromSet。 */
    private static List<Anchor> originalAnchors(Screen screen) throws ReflectiveOperationException
    {
        ArrayList<Anchor> anchors = new ArrayList<>();
        Object world = XaeroAccess.field(screen, "defaultWorld");
        if (world == null)
            world = XaeroAccess.currentWorld();
        String set = (String) XaeroAccess.field(screen, "fromSet");
        if (set == null)
            set = (String) XaeroAccess.call(world, "getCurrentWaypointSetId");
        for (Object point : (Iterable<?>) XaeroAccess.field(screen, "waypointsEdited"))
            anchors.add(XaeroAccess.anchor(world, set, point));
        return anchors;
    }

    /**
     * Refreshes on every 20th call.
     */
    public static void tick() { if (++ticks % 20 == 0) refreshLinks(); }

    /** 最近一次刷新时当前 Xaero 世界的路径。 */
    public static String scanningPath() { return scanningPath; }

    public static void refreshLinks()
    {
        IgnoreRegionStore store = FentaDexMod.ignoreRegions();
        // The store may not exist yet; clearing the path here skips setLiveAnchors entirely.
        if (store == null || !store.isOpen())
        {
            scanningPath = null;
            return;
        }
        HashSet<Anchor> anchors = new HashSet<>();
        try
        {
            // Reflection is only attempted when the minimap mod is loaded.
            if (FabricLoader.getInstance().isModLoaded("xaerominimap"))
            {
                Object current = XaeroAccess.currentWorld();
                if (current != null)
                {
                    scanningPath = XaeroAccess.worldPath(current);
                    for (Object world : XaeroAccess.allWorlds(current))
                        for (Object set : (Iterable<?>) XaeroAccess.call(world, "getIterableWaypointSets"))
                        {
                            String name = (String) XaeroAccess.call(set, "getName");
                            for (Object point : (Iterable<?>) XaeroAccess.call(set, "getWaypoints"))
                                if (!(Boolean) XaeroAccess.call(point, "isTemporary"))
                                    anchors.add(XaeroAccess.anchor(world, name, point));
                        }
                }
                else
                    scanningPath = null;
            }
            else
                scanningPath = null;
        }
        catch (Throwable error) { scanningPath = null; warn(error); }
        // Also runs after a caught failure, passing the anchors gathered so far together with a
        // null path.
        store.setLiveAnchors(anchors, scanningPath);
    }

    private static void warn(Throwable error)
    {
        // Only the first error's toString is logged, without a stack trace.
        if (!warned)
            FentaDexMod.LOGGER.warn("Xaero FentaDex: 忽略区域的 Xaero 联动暂不可用：{}", error.toString());
        warned = true;
    }
}
