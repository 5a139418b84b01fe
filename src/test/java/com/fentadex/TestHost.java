/*
 * Shared fixture for every test class. Its static block makes a temp game folder, points Fabric at
 * it and runs each client entrypoint once, so the first use of MC or any helper boots the mod. The
 * join helpers enter singleplayer or server worlds with an overworld level, and reset closes the
 * screen and leaves the world between tests. The widget helpers find controls on the current
 * screen by their visible label and press them as a user would.
 */
package com.fentadex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Loads the mod once, as the host does, into a game folder of its own, and drives the host for the tests. */
public final class TestHost {
    public static final Minecraft MC = Minecraft.getInstance();
    public static final Path GAME_DIR;
    /**
     * Counter behind joinNew's unique names. It is static, so names stay distinct across test
     * classes in one run.
     */
    private static int worlds;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("fentadex");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Lets the tests find the mod's files, such as config/fentadex.json, under GAME_DIR.
        System.setProperty("fabric.gameDir", GAME_DIR.toString());
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
    }

    private TestHost() {
    }

    /** Joins a singleplayer world that no other test uses; returns its name. */
    public static String joinNew() {
        // Pre-increment: the first call gives World1, the next World2.
        String name = "World" + ++worlds;
        joinLocal(name);
        return name;
    }

    public static void joinLocal(String name) {
        // Null server data marks a singleplayer join; joinServer passes the opposite pair.
        MC.join(new IntegratedServer(name), null, new ClientLevel(new ResourceKey<>(Identifier.parse("overworld"))));
    }

    public static void joinServer(String address) {
        MC.join(null, new ServerData(address), new ClientLevel(new ResourceKey<>(Identifier.parse("overworld"))));
    }

    /** The file that holds the ignore regions of a singleplayer world. */
    public static Path regionFile(String world) throws Exception {
        // Hex SHA-256 of the world id plus .json. The id must include its prefix, as in
        // local:World1.
        return GAME_DIR.resolve("config/fentadex/ignore_regions").resolve(HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(world.getBytes(StandardCharsets.UTF_8))) + ".json");
    }

    public static void reset() {
        // Clears both the screen and the world so no test inherits another's state.
        MC.setScreenAndShow(null);
        MC.leave();
    }

    public static Screen show(Screen screen) {
        MC.setScreenAndShow(screen);
        return MC.gui.screen();
    }

    public static AbstractWidget widget(String label) {
        // The first widget whose whole message equals the label wins; a miss fails the test.
        return MC.gui.screen().renderables.stream().filter(widget -> widget.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    public static Button button(String label) {
        return (Button) widget(label);
    }

    public static EditBox box(String label) {
        return (EditBox) widget(label);
    }

    /** A press as the user makes it, after a frame: only an active button reacts. */
    public static void press(String label) {
        // Rendering a frame first lets the screen work out which buttons are active, the same
        // thing ScreensTest.saveActive relies on.
        MC.extractFrame();
        Button button = button(label);
        if (!button.active) throw new AssertionError(label + " is inactive");
        button.onPress(() -> 0);
    }
}
