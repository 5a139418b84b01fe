// Stand-in for Minecraft's main: a console that plays the game's part. It loads the mods as Fabric would, then reads
// one command a line from standard input (see HELP).
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockChangedAckPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector2f;

import xaero.common.gui.GuiAddWaypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.BuiltInHudModules.Waypoint;
import xaero.map.gui.GuiMap;

public final class Main {
    private static final String HELP = """
            join local <name> [dimension] | join server <address> [dimension] | leave | at <x> <y> <z>
            modmenu | screen | click <n> | type <n> <text> | esc | tick [n]
            place <x> <y> <z> <block> | server <x> <y> <z> <block> | section <x,y,z=block>...
            waypoint add <name> <x> <y> <z> | waypoint remove <name> | edit-waypoint <name> | map <x> <z> <scale>
            help | quit""";
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    /**
     * Every click carries modifiers 0, as if no modifier key were held; the game passes the
     * modifier state of the real input.
     */
    private static final InputWithModifiers CLICK = () -> 0;

    private Main() {
    }

    /**
     * Unlike the game's Main, which parses launch options and starts the client, this one ignores
     * its arguments and calls each client entrypoint's onInitializeClient itself. It then reads
     * one command a line until end of input or quit, and a RuntimeException from a command is
     * printed while the loop carries on.
     */
    public static void main(String[] arguments) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        System.out.println("Ready. Commands:\n" + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                run(line.trim().split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
    }

    /**
     * Commands drive the client as the game would: click and type act on the open screen's
     * renderables by the index printScreen gives them. place plays, in that order, the player's
     * prediction, the server's update and its acknowledgement.
     */
    private static void run(String[] words) {
        switch (words[0]) {
            case "" -> { }
            case "help" -> System.out.println(HELP);
            case "join" -> {
                // Without a fourth word the dimension is overworld, which parse puts in the
                // minecraft namespace.
                ClientLevel level = new ClientLevel(new ResourceKey<>(Identifier.parse(words.length > 3 ? words[3] : "overworld")));
                boolean local = words[1].equals("local");
                MINECRAFT.join(local ? new IntegratedServer(words[2]) : null, local ? null : new ServerData(words[2]), level);
                System.out.println("joined " + words[2] + " in " + level.dimension().identifier());
            }
            case "leave" -> MINECRAFT.leave();
            case "at" -> MINECRAFT.player.position = position(words, 1);
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    MINECRAFT.setScreenAndShow(api.getModConfigScreenFactory().create(MINECRAFT.gui.screen()));
                }
                printScreen();
            }
            case "screen" -> printScreen();
            case "click" -> {
                // The game draws frames between the user's inputs.
                MINECRAFT.extractFrame();
                if (!(widget(words[1]) instanceof Button button) || !button.active) throw new IllegalArgumentException("not an active button");
                button.onPress(CLICK);
                printScreen();
            }
            case "type" -> ((EditBox) widget(words[1])).type(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            case "esc" -> {
                MINECRAFT.gui.screen().onClose();
                printScreen();
            }
            case "tick" -> {
                // With no count one tick runs; a count of zero or less runs none.
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) MINECRAFT.tick();
            }
            case "place" -> {
                BlockPos pos = position(words, 1);
                BlockState state = block(words[4]);
                int sequence = MINECRAFT.level.predict(pos, state);
                MINECRAFT.getConnection().handleBlockUpdate(new ClientboundBlockUpdatePacket(pos, state));
                MINECRAFT.getConnection().handleBlockChangedAck(new ClientboundBlockChangedAckPacket(sequence));
            }
            case "server" -> MINECRAFT.getConnection().handleBlockUpdate(
                    new ClientboundBlockUpdatePacket(position(words, 1), block(words[4])));
            case "section" -> {
                List<BlockPos> positions = new ArrayList<>();
                List<BlockState> states = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    String[] change = words[i].split("=");
                    positions.add(position(change[0].split(","), 0));
                    states.add(block(change[1]));
                }
                MINECRAFT.getConnection().handleChunkBlocksUpdate(new ClientboundSectionBlocksUpdatePacket(positions, states));
            }
            case "waypoint" -> {
                List<Waypoint> waypoints = minimapWorld().getCurrentWaypointSet().getWaypoints();
                if (words[1].equals("add")) {
                    BlockPos pos = position(words, 3);
                    waypoints.add(new Waypoint(words[2], pos.getX(), pos.getY(), pos.getZ(), false));
                } else if (!waypoints.removeIf(waypoint -> waypoint.name.equals(words[2]))) {
                    throw new IllegalArgumentException("no waypoint " + words[2]);
                }
            }
            case "edit-waypoint" -> {
                BuiltInHudModules.World world = minimapWorld();
                Waypoint waypoint = world.getCurrentWaypointSet().getWaypoints().stream()
                        .filter(candidate -> candidate.name.equals(words[1])).findFirst().orElseThrow();
                MINECRAFT.setScreenAndShow(new GuiAddWaypoint(MINECRAFT.gui.screen(),
                        BuiltInHudModules.MINIMAP.getCurrentSession().getWorldManager(), world, world.getCurrentWaypointSetId(), waypoint));
                printScreen();
            }
            case "map" -> {
                MINECRAFT.setScreenAndShow(new GuiMap(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3])));
                GuiGraphicsExtractor frame = MINECRAFT.extractFrame();
                System.out.println(frame.guiRenderState.elements.size() + " GUI element(s)");
                for (var element : frame.guiRenderState.elements) {
                    VertexConsumer vertices = new VertexConsumer();
                    element.buildVertices(vertices);
                    Vector2f min = new Vector2f(Float.MAX_VALUE);
                    Vector2f max = new Vector2f(-Float.MAX_VALUE);
                    vertices.vertices.forEach(vertex -> { min.min(vertex); max.max(vertex); });
                    System.out.printf("  %d vertices, bounds %.1f,%.1f .. %.1f,%.1f (GUI px)%n",
                            vertices.vertices.size(), min.x, min.y, max.x, max.y);
                }
            }
            default -> System.out.println("unknown command; help lists them");
        }
    }

    private static BuiltInHudModules.World minimapWorld() {
        return BuiltInHudModules.MINIMAP.getCurrentSession().getWorldManager().getCurrentWorld();
    }

    private static BlockPos position(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static BlockState block(String id) {
        return new BlockState(Identifier.parse(id).toString());
    }

    private static AbstractWidget widget(String number) {
        return MINECRAFT.gui.screen().renderables.get(Integer.parseInt(number));
    }

    /** The screen's title, what it drew, then each widget numbered with its label, value, state and tooltip. */
    private static void printScreen() {
        Screen screen = MINECRAFT.gui.screen();
        if (screen == null) {
            System.out.println("(no screen)");
            return;
        }
        System.out.println("== " + screen.getTitle().getString());
        for (String text : MINECRAFT.extractFrame().drawn) System.out.println("   " + text);
        for (int i = 0; i < screen.renderables.size(); i++) {
            AbstractWidget widget = screen.renderables.get(i);
            StringBuilder line = new StringBuilder(String.format("%3d ", i));
            line.append(widget instanceof EditBox box ? "[" + widget.getMessage().getString() + ": " + box.getValue() + "]"
                    : "(" + widget.getMessage().getString() + ")");
            if (!widget.active) line.append(" inactive");
            if (widget.getTooltip() != null) line.append("  - ").append(widget.getTooltip().message().getString());
            System.out.println(line);
        }
    }
}
