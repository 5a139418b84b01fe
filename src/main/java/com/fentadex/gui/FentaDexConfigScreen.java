/*
 * Builds the top settings page from the SettingsPage helpers: begin, then a toggle for the
 * world-map outline setting and a button to the world page, then finish.
 */
package com.fentadex.gui;

import com.fentadex.FentaDexConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The mod's main settings page, opened from Mod Menu.
 */
public final class FentaDexConfigScreen extends SettingsPage {
    private final FentaDexConfig config;

    public FentaDexConfigScreen(Screen parent, FentaDexConfig config) {
        super(parent, Component.translatable("screen.fentadex.config.title"));
        this.config = config;
    }

    @Override
    protected void init() {
        begin();
        // The toggle reads the value through a supplier, so its label follows the field. Each flip
        // is written to disk at once, which the tests check by reloading the file.
        toggle(Component.translatable("option.fentadex.show_outlines"), () -> config.showIgnoreOutlines, () -> {
            config.showIgnoreOutlines = !config.showIgnoreOutlines;
            config.save();
        });
        action(Component.translatable("button.fentadex.world"),
                () -> minecraft.setScreenAndShow(new WorldSettingsScreen(this, config)));
        finish();
    }
}
