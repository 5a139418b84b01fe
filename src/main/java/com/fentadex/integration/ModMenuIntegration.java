/*
 * Hands Mod Menu a factory that opens the mod's config screen over the given parent screen, filled
 * from the shared FentaDexMod.config().
 */
package com.fentadex.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.fentadex.FentaDexMod;
import com.fentadex.gui.FentaDexConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new FentaDexConfigScreen(parent, FentaDexMod.config());
    }
}
