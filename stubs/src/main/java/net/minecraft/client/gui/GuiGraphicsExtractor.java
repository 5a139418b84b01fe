// Stand-in for Minecraft's GUI draw recorder: it keeps the texts and fills of a frame, and the elements handed to its render state.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    /** What the frame drew, in order: each text, and each fill as "fill x0,y0..x1,y1 #colour". */
    public final List<String> drawn = new ArrayList<>();
    private final Matrix3x2f pose = new Matrix3x2f();

    public Matrix3x2f pose() {
        return pose;
    }

    /** Strata only order the drawing on a real screen; nothing is drawn here. */
    public void nextStratum() {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawn.add(text.text());
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", x0, y0, x1, y1, color));
    }
}
