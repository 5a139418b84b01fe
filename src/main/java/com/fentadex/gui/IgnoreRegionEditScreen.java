/*
 * Edits one ignore region in the store, or only a radius and shape when built with a save callback
 * (waypoint mode). In store mode the screen shows name, X and Z fields and, on save, puts or
 * removes the region in IgnoreRegionStore and clears the scanner's markers. In waypoint mode it
 * hands the radius and shape to the callback and leaves the store alone. init can run more than
 * once, so it reads any existing boxes before replacing them to keep typed text. Save is enabled
 * each frame from valid(), and commit checks valid() again before writing.
 */
package com.fentadex.gui;

import com.fentadex.FentaDexMod;
import com.fentadex.scan.IgnoreRegionStore;

import java.util.Locale;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class IgnoreRegionEditScreen extends Screen {
    private final Screen parent;
    private final IgnoreRegionStore.Region original;
    /**
     * A non-null callback selects waypoint mode; most branches in init, valid, commit and
     * rendering test this field.
     */
    private final BiConsumer<Integer, IgnoreRegionStore.Shape> waypointSave;
    /**
     * Null in waypoint mode; commit reads it only in store mode.
     */
    private final String id;
    private int initialRadius;
    private IgnoreRegionStore.Shape shape;
    private EditBox radius;
    private EditBox name;
    private EditBox x;
    private EditBox z;
    private Button save;
    private Button shapeButton;

    public IgnoreRegionEditScreen(Screen parent, IgnoreRegionStore.Region original) {
        super(Component.translatable("screen.fentadex.ignore.edit"));
        this.parent = parent;
        this.original = original;
        this.waypointSave = null;
        // A new region gets a random UUID; an existing one keeps its id, so commit's put or remove
        // addresses that same entry.
        this.id = original == null ? UUID.randomUUID().toString() : original.id();
        // New regions start at a radius of 4 chunks and a circle.
        this.initialRadius = original == null ? 4 : original.radiusChunks();
        this.shape = original == null ? IgnoreRegionStore.Shape.CIRCLE : original.shape();
    }

    public IgnoreRegionEditScreen(
            Screen parent,
            int initialRadius,
            IgnoreRegionStore.Shape shape,
            BiConsumer<Integer, IgnoreRegionStore.Shape> save) {
        super(Component.translatable("screen.fentadex.ignore.waypoint"));
        this.parent = parent;
        this.original = null;
        this.waypointSave = save;
        this.id = null;
        this.initialRadius = initialRadius;
        this.shape = shape;
    }

    @Override
    protected void init() {
        int left = width / 2 - 110;
        // Waypoint mode has no name and coordinate rows, so the radius row moves up from 100 to 64
        // and the buttons below follow it.
        int y = waypointSave == null ? 100 : 64;
        // On the first init the box is still null and initialRadius is used; on a later init, such
        // as after a resize, the text already typed is kept.
        String oldRadius = radius == null ? Integer.toString(initialRadius) : radius.getValue();
        if (waypointSave == null) {
            // The player's block position is only the default X and Z of a new region.
            BlockPos pos = minecraft.player.blockPosition();
            // Prefers text typed before a rebuild, then the stored name, then a translated default
            // name for a new region.
            String oldName = name == null
                    ? original == null ? Component.translatable("option.fentadex.ignore.default_name").getString() : original.name()
                    : name.getValue();
            String oldX = x == null ? Integer.toString(original == null ? pos.getX() : original.x()) : x.getValue();
            String oldZ = z == null ? Integer.toString(original == null ? pos.getZ() : original.z()) : z.getValue();
            name = field(left, 42, 220, "option.fentadex.ignore.name", oldName);
            x = field(left, 70, 106, "option.fentadex.ignore.x", oldX);
            z = field(left + 114, 70, 106, "option.fentadex.ignore.z", oldZ);
            // A region with an anchor is shown as linked; its name and position are locked, and
            // only radius and shape can change.
            if (original != null && original.anchor() != null) {
                name.setEditable(false);
                x.setEditable(false);
                z.setEditable(false);
            }
        }
        radius = field(left + 128, y, 92, "option.fentadex.ignore.radius", oldRadius);
        // Three characters allow values up to 999 or down to "-99"; validRadius still checks the
        // range against MAX_RADIUS_CHUNKS.
        radius.setMaxLength(3);
        shapeButton = addRenderableWidget(Button.builder(shapeLabel(), button -> {
            // The shape flips between its two values, and the label is set in place because the
            // button is not rebuilt.
            shape = shape == IgnoreRegionStore.Shape.CIRCLE
                    ? IgnoreRegionStore.Shape.SQUARE
                    : IgnoreRegionStore.Shape.CIRCLE;
            shapeButton.setMessage(shapeLabel());
        }).bounds(left, y + 28, 220, 20).build());
        save = addRenderableWidget(Button.builder(
                Component.translatable("button.fentadex.save"), button -> commit())
                .bounds(left, y + 70, 106, 20).build());
        addRenderableWidget(Button.builder(
                Component.translatable("button.fentadex.back"), button -> onClose())
                .bounds(left + 114, y + 70, 106, 20).build());
        // Remove appears only for a stored region; waypoint mode and new regions have a null
        // original.
        if (original != null) {
            addRenderableWidget(Button.builder(
                    Component.translatable("button.fentadex.ignore.remove"), button -> {
                        FentaDexMod.ignoreRegions().remove(original.id());
                        // Clears the scanner's markers after the store changes, as commit does.
                        FentaDexMod.scanner().clearMarkers();
                        onClose();
                    }).bounds(left, y + 98, 220, 20).build());
        }
    }

    /**
     * Builds a 20-pixel-high labeled EditBox at the given spot and registers it as a widget of
     * this screen.
     */
    private EditBox field(int left, int y, int width, String key, String value) {
        EditBox box = new EditBox(font, left, y, width, 20, Component.translatable(key));
        // The default 32-character limit would cut a longer stored value, such as a name, on load.
        box.setMaxLength(Math.max(32, value.length()));
        box.setValue(value);
        return addRenderableWidget(box);
    }

    private Component shapeLabel() {
        return Component.translatable("option.fentadex.ignore.shape",
                Component.translatable("option.fentadex.ignore.shape." + shape.name().toLowerCase(Locale.ROOT)));
    }

    /**
     * Returns the parsed radius if it lies in 0..MAX_RADIUS_CHUNKS, else -1; since valid radii are
     * never negative, -1 marks failure. Example: "5" gives 5, while "-3" and "abc" both give -1.
     */
    private int validRadius() {
        try {
            int value = Integer.parseInt(radius.getValue());
            return value >= 0 && value <= IgnoreRegionStore.MAX_RADIUS_CHUNKS ? value : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Store mode also needs a non-blank name and X and Z within 30,000,000 either way. The long
     * cast matters: "-2147483648" parses, and its int Math.abs stays negative and would pass, but
     * as a long it is 2147483648 and fails.
     */
    private boolean valid() {
        if (validRadius() < 0) return false;
        if (waypointSave != null) return true;
        try {
            int px = Integer.parseInt(x.getValue());
            int pz = Integer.parseInt(z.getValue());
            return !name.getValue().isBlank() && Math.abs((long) px) <= 30_000_000L && Math.abs((long) pz) <= 30_000_000L;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Runs valid() again because the Save button's state is only refreshed when the screen
     * renders.
     */
    private void commit() {
        if (!valid()) return;
        int value = validRadius();
        if (waypointSave != null) {
            waypointSave.accept(value, shape);
        } else {
            IgnoreRegionStore store = FentaDexMod.ignoreRegions();
            // A radius of 0 deletes the region; for a new region this removes an id that was never
            // stored.
            if (value == 0) {
                store.remove(id);
            } else {
                // A new region takes the current level's dimension; an existing one keeps its
                // dimension and anchor. The name is trimmed, and X and Z are parsed again after
                // valid() accepted them.
                store.put(new IgnoreRegionStore.Region(
                        id, name.getValue().trim(),
                        original == null ? minecraft.level.dimension().identifier().toString() : original.dimension(),
                        Integer.parseInt(x.getValue()), Integer.parseInt(z.getValue()), value, shape,
                        original == null ? null : original.anchor()));
            }
            FentaDexMod.scanner().clearMarkers();
        }
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Set before super draws the widgets, so Save always matches the current field contents.
        save.active = valid();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 18, 0xFFFFFFFF);
        graphics.text(font, Component.translatable("option.fentadex.ignore.radius"),
                width / 2 - 110, radius.getY() + 6, 0xFFFFFFFF);
        if (waypointSave == null) {
            graphics.text(font, Component.translatable("option.fentadex.ignore.x"), x.getX(), x.getY() - 10, 0xFFA0A0A0);
            graphics.text(font, Component.translatable("option.fentadex.ignore.z"), z.getX(), z.getY() - 10, 0xFFA0A0A0);
        }
        graphics.centeredText(font, Component.translatable("screen.fentadex.ignore.radius_hint"),
                width / 2, radius.getY() + 54, 0xFFA0A0A0);
        if (waypointSave != null) {
            // The waypoint hint is wrapped to the smaller of 300 pixels or the screen width minus
            // 24, with 11 pixels between lines.
            int y = radius.getY() + 98;
            for (FormattedCharSequence line : font.split(
                    Component.translatable("screen.fentadex.ignore.waypoint_hint"), Math.min(width - 24, 300))) {
                graphics.centeredText(font, line, width / 2, y, 0xFFB8C7D9);
                y += 11;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
