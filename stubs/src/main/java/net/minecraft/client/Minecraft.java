// Stand-in for Minecraft's client object: the world, player and screen the mod reads, driven by the console host and the tests.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final Thread thread = Thread.currentThread();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    /** Shows the screen at the GUI size of an 854×480 window at GUI scale 2. */
    public void setScreenAndShow(Screen screen) {
        gui.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a world: the integrated server's save when server is given, else the server at serverData. */
    public void join(IntegratedServer server, ServerData serverData, ClientLevel level) {
        leave();
        singleplayerServer = server;
        currentServer = serverData;
        this.level = level;
        player = new LocalPlayer();
        connection = new ClientPacketListener();
        for (ClientPlayConnectionEvents.Join handler : ClientPlayConnectionEvents.JOIN.handlers()) {
            handler.onPlayReady(connection, null, this);
        }
    }

    public void leave() {
        if (connection == null) return;
        for (ClientPlayConnectionEvents.Disconnect handler : ClientPlayConnectionEvents.DISCONNECT.handlers()) {
            handler.onPlayDisconnect(connection, this);
        }
        connection = null;
        level = null;
        player = null;
        singleplayerServer = null;
        currentServer = null;
    }

    public void tick() {
        for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) handler.onEndTick(this);
    }

    /** Draws one frame of the current screen, then fires Fabric's after-frame event of that screen. */
    public GuiGraphicsExtractor extractFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, 0, 0, 0);
            for (ScreenEvents.AfterExtract handler : ScreenEvents.afterExtract(screen).handlers()) {
                handler.afterExtract(screen, graphics, 0, 0, 0);
            }
        }
        return graphics;
    }
}
