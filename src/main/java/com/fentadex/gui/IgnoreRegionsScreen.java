/*
 * Lists the stored ignore regions four per page, each as a button that opens
 * IgnoreRegionEditScreen for that region. The screen also has buttons to add a region, toggle
 * outline display, page through the list and go back. init reads the store again on every call,
 * and paging and the outline toggle call rebuildWidgets so labels and page contents follow the
 * current state. The line under the title turns into a read-only notice when the store is open but
 * not writable.
 */
package com.fentadex.gui;

import com.fentadex.FentaDexConfig;
import com.fentadex.FentaDexMod;
import com.fentadex.scan.IgnoreRegionStore;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class IgnoreRegionsScreen extends Screen {
    private static final int PAGE_SIZE = 4;
    private final Screen parent;
    private final FentaDexConfig config;
    /**
     * Kept across rebuilds and clamped in init when the list has shrunk.
     */
    private int page;

    public IgnoreRegionsScreen(Screen parent, FentaDexConfig config) {
        super(Component.translatable("screen.fentadex.ignore.title"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void init() {
        List<IgnoreRegionStore.Region> regions = FentaDexMod.ignoreRegions().regions();
        // The last page index is (size - 1) / PAGE_SIZE: 9 regions give pages 0 to 2, and an empty
        // list gives (-1) / 4 = 0 because int division truncates toward zero.
        page = Math.min(page, Math.max(0, (regions.size() - 1) / PAGE_SIZE));
        int left = width / 2 - 130;
        Button add = addRenderableWidget(Button.builder(
                Component.translatable("button.fentadex.ignore.add"),
                button -> minecraft.setScreenAndShow(new IgnoreRegionEditScreen(this, null)))
                .bounds(left, 42, 126, 20).build());
        // A new region takes the player's position and the level's dimension, so adding needs
        // both.
        add.active = minecraft.level != null && minecraft.player != null;
        addRenderableWidget(Button.builder(
                Component.translatable("option.fentadex.ignore.outline", Component.translatable(
                        config.showIgnoreOutlines ? "screen.fentadex.on" : "screen.fentadex.off")),
                button -> {
                    // Flips and saves the setting, then rebuilds so the button label shows the new
                    // state.
                    config.showIgnoreOutlines = !config.showIgnoreOutlines;
                    config.save();
                    rebuildWidgets();
                }).bounds(left + 134, 42, 126, 20).build());
        // Covers the indexes of the current page only, e.g. page 1 with 6 regions gives i = 4 and
        // 5.
        for (int i = page * PAGE_SIZE; i < Math.min(regions.size(), (page + 1) * PAGE_SIZE); i++) {
            IgnoreRegionStore.Region region = regions.get(i);
            MutableComponent label = Component.translatable("option.fentadex.ignore.region",
                    region.name(), region.radiusChunks(),
                    Component.translatable("option.fentadex.ignore.shape." + region.shape().name().toLowerCase(Locale.ROOT)));
            if (!FentaDexMod.ignoreRegions().isActive(region)) {
                label.append(Component.translatable("option.fentadex.ignore.inactive"));
            }
            // Rows sit at 72 + (i % 4) * 24, that is 72, 96, 120 and 144 on every page.
            Button edit = addRenderableWidget(Button.builder(label,
                    button -> minecraft.setScreenAndShow(new IgnoreRegionEditScreen(this, region)))
                    .bounds(left, 72 + i % PAGE_SIZE * 24, 260, 20).build());
            // The tooltip shows dimension and coordinates and whether the region has an anchor
            // (linked) or not (standalone).
            edit.setTooltip(Tooltip.create(Component.translatable("screen.fentadex.ignore.details",
                    region.dimension(), region.x(), region.z(), Component.translatable(
                            region.anchor() == null ? "option.fentadex.ignore.standalone" : "option.fentadex.ignore.linked"))));
        }
        Button prev = addRenderableWidget(Button.builder(Component.translatable("button.fentadex.previous"),
                button -> { page--; rebuildWidgets(); }).bounds(left, 178, 126, 20).build());
        prev.active = page > 0;
        Button next = addRenderableWidget(Button.builder(Component.translatable("button.fentadex.next"),
                button -> { page++; rebuildWidgets(); }).bounds(left + 134, 178, 126, 20).build());
        // Next is enabled only while regions remain past this page; with 8 regions on page 1, 2 *
        // 4 = 8 is not below 8, so it is off.
        next.active = (page + 1) * PAGE_SIZE < regions.size();
        addRenderableWidget(Button.builder(Component.translatable("button.fentadex.back"), button -> onClose())
                .bounds(left, 204, 260, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 18, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable(
                        FentaDexMod.ignoreRegions().isOpen() && !FentaDexMod.ignoreRegions().isWritable()
                                ? "screen.fentadex.ignore.read_only"
                                : "screen.fentadex.ignore.hint"),
                width / 2, 31, 0xFFA0A0A0);
        // With no regions, the message tells apart having no world loaded from an empty list.
        if (FentaDexMod.ignoreRegions().regions().isEmpty()) {
            graphics.centeredText(font, Component.translatable(minecraft.level == null
                            ? "screen.fentadex.ignore.no_world" : "screen.fentadex.ignore.empty"),
                    width / 2, 104, 0xFFB8C7D9);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
