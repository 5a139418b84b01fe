/*
 * Starts the mod as the loader does and checks its lifecycle end to end. After a join, the config,
 * scanner and open region store exist, the mixins are applied, and Mod Menu's factory yields the
 * settings screen. Leaving drops the scanner and closes the store. A second test feeds load a
 * truncated file and a missing one and expects the default settings in both cases.
 */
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientPacketListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        // The mixins were woven: the accessor into the level, the injectors into the button and the packet listener.
        assertNotNull(((ClientLevelAccessor) MC.level).fentadex$getPredictionHandler());
        // Merged handler methods keep their fentadex$ prefix, so finding one by name shows the
        // injector reached that class.
        for (Class<?> target : List.of(Button.class, ClientPacketListener.class)) {
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains("fentadex$")));
        }
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        // Mod Menu passes the parent screen; null here means there is none.
        MC.setScreenAndShow(modMenu.getModConfigScreenFactory().create(null));
        assertInstanceOf(FentaDexConfigScreen.class, MC.gui.screen());
        assertEquals("FentaDex", MC.gui.screen().getTitle().getString());
        MC.leave();
        assertNull(FentaDexMod.scanner());
        assertFalse(FentaDexMod.ignoreRegions().isOpen());
    }

    @Test
    void unreadableConfigGivesTheDefaults(@TempDir Path directory) throws Exception {
        Path file = directory.resolve("fentadex.json");
        // The JSON ends right after the key, so parsing fails and load falls back to a new
        // FentaDexConfig.
        Files.writeString(file, "{\"showIgnoreOutlines\": ");
        assertTrue(FentaDexConfig.load(file).showIgnoreOutlines);
        assertTrue(FentaDexConfig.load(directory.resolve("missing.json")).showIgnoreOutlines);
    }
}
