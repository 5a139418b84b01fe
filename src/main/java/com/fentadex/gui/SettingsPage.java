/*
 * Base for settings screens that stack full-width buttons in one centered column. A subclass's
 * init calls begin, then action or toggle once per row, then finish, which adds Back; each row
 * moves rowY down by 24 pixels. Toggle labels and their colored state squares are read from a
 * BooleanSupplier each frame, so a change runnable only needs to change the underlying value.
 */
package com.fentadex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class SettingsPage extends Screen {
    /**
     * Links a button to its plain label and the supplier that gives its current on or off state.
     */
    private record Toggle(Button button, Component label, BooleanSupplier value) {
    }

    protected final Screen parent;
    protected int rowY;
    protected Component hint = Component.translatable("screen.fentadex.config.hint");
    private final List<Toggle> toggles = new ArrayList<>();

    protected SettingsPage(Screen parent, Component title) {
        super(title);
        this.parent = parent;
    }

    /**
     * Must run at the start of each init: init runs again on rebuilds, and without the clear,
     * stale buttons from the old layout would keep being relabeled and drawn with squares.
     */
    protected void begin() {
        rowY = 46;
        toggles.clear();
    }

    protected Button action(Component label, Runnable action) {
        Button button = addRenderableWidget(
                Button.builder(label, ignored -> action.run()).bounds(width / 2 - 110, rowY, 220, 20).build());
        rowY += 24;
        return button;
    }

    /**
     * The label made here is replaced every frame by extractRenderState, so it only needs to be
     * right when the button is first built.
     */
    protected void toggle(Component label, BooleanSupplier value, Runnable change) {
        Button button = action(stateLabel(label, value.getAsBoolean()), change);
        button.active = true;
        toggles.add(new Toggle(button, label, value));
    }

    protected void finish() {
        action(Component.translatable("button.fentadex.back"), this::onClose);
    }

    private static Component stateLabel(Component label, boolean enabled) {
        return Component.translatable(enabled ? "screen.fentadex.state_on" : "screen.fentadex.state_off", label);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Relabels before super draws, so a state changed by a click shows on the same frame.
        for (Toggle toggle : toggles) {
            toggle.button().setMessage(stateLabel(toggle.label(), toggle.value().getAsBoolean()));
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 18, 0xFFFFFFFF);
        graphics.centeredText(font, hint, width / 2, 31, 0xFFA0A0A0);
        for (Toggle toggle : toggles) {
            Button button = toggle.button();
            // Draws an 8-by-8 square 6 pixels to the right of each toggle button, green when on
            // and red when off.
            graphics.fill(button.getX() + button.getWidth() + 6, button.getY() + 6,
                    button.getX() + button.getWidth() + 14, button.getY() + 14,
                    toggle.value().getAsBoolean() ? 0xFF55FF55 : 0xFFFF5555);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
