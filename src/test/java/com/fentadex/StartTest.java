package com.fentadex;

import static com.fentadex.TestHost.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentadex.gui.FentaDexConfigScreen;
import com.fentadex.mixin.ClientLevelAccessor;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
    @AfterEach
    void leave() {
        TestHost.reset();
    }

    @Test
    void loadsThroughFabricModJsonAndFollowsTheWorld() {
        TestHost.joinNew();
        assertNotNull(FentaDexMod.config());
        assertNotNull(FentaDexMod.scanner());
        assertTrue(FentaDexMod.ignoreRegions().isOpen());
        // The accessor mixin was woven into the level.
        assertNotNull(((ClientLevelAccessor) MC.level).fentadex$getPredictionHandler());
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        MC.setScreenAndShow(modMenu.getModConfigScreenFactory().create(null));
        assertInstanceOf(FentaDexConfigScreen.class, MC.gui.screen());
        assertEquals("FentaDex", MC.gui.screen().getTitle().getString());
        MC.leave();
        assertNull(FentaDexMod.scanner());
        assertFalse(FentaDexMod.ignoreRegions().isOpen());
    }
}
