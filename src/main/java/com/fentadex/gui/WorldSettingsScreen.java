/*
 * World-specific settings page built on SettingsPage: it opens the ignore-region list and clears
 * the scanner's memory of looted and placed blocks. Buttons that act on the world are disabled
 * when no level is loaded, and the forget-placed button is also disabled while an integrated
 * single-player server is running.
 */
package com.fentadex.gui;

import com.fentadex.FentaDexConfig;
import com.fentadex.FentaDexMod;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WorldSettingsScreen extends SettingsPage {
    private final FentaDexConfig config;

    public WorldSettingsScreen(Screen parent, FentaDexConfig config) {
        super(parent, Component.translatable("screen.fentadex.world.title"));
        this.config = config;
        // Replaces the default hint set by SettingsPage after its constructor has run.
        this.hint = Component.translatable("screen.fentadex.world.hint");
    }

    @Override
    protected void init() {
        begin();
        Button areas = action(Component.translatable("button.fentadex.ignore_regions"),
                () -> minecraft.setScreenAndShow(new IgnoreRegionsScreen(this, config)));
        // Matches the add button on the list screen, which also needs a level and a player.
        areas.active = minecraft.level != null && minecraft.player != null;
        Button opened = action(Component.translatable("button.fentadex.forget_looted"), () -> {
            FentaDexMod.scanner().clearScavengedMemory();
            // minecraft.player is non-null here, since the button is only active when a player
            // exists.
            minecraft.player.sendOverlayMessage(Component.translatable("message.fentadex.forgot_looted"));
        });
        opened.active = minecraft.level != null && minecraft.player != null;
        Button placed = action(Component.translatable("button.fentadex.forget_placed"),
                () -> FentaDexMod.scanner().clearPlacedMemory());
        // Enabled only with a level loaded and no integrated server, so it stays off in single
        // player.
        placed.active = minecraft.level != null && minecraft.getSingleplayerServer() == null;
        // One tooltip object serves both forget buttons.
        Tooltip explanation = Tooltip.create(Component.translatable("screen.fentadex.world.reset_hint"));
        opened.setTooltip(explanation);
        placed.setTooltip(explanation);
        finish();
    }
}
