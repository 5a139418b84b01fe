// Stand-in for Minecraft's screen, with Fabric API's screen events fired where Fabric hooks them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    /** The screen's widgets, the list that Fabric's Screens.getWidgets hands out. */
    public final List<AbstractWidget> renderables = new ArrayList<>();
    /** Fabric's after-frame event of this screen, renewed on each init. */
    public Event<ScreenEvents.AfterExtract> afterExtract = new Event<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        renderables.clear();
        afterExtract = new Event<>();
        init();
        for (ScreenEvents.AfterInit handler : ScreenEvents.AFTER_INIT.handlers()) {
            handler.afterInit(minecraft, this, width, height);
        }
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** The widgets are listed by the host from renderables; a screen adds its own texts and fills. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }
}
