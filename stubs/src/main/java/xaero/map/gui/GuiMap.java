// Stand-in for Xaero's World Map screen: its camera in blocks, its scale and the viewed dimension.
package xaero.map.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceKey;

public class GuiMap extends Screen {
    public double cameraX;
    public double cameraZ;
    /** Framebuffer pixels per block. */
    public double scale;
    /** Framebuffer pixels per GUI pixel. */
    public double screenScale = 2;

    public GuiMap(double cameraX, double cameraZ, double scale) {
        super(Component.literal("World Map"));
        this.cameraX = cameraX;
        this.cameraZ = cameraZ;
        this.scale = scale;
    }

    /** The map's processor and its map world are the screen itself in the stand-in. */
    public GuiMap getMapProcessor() {
        return this;
    }

    public GuiMap getMapWorld() {
        return this;
    }

    public ResourceKey<?> getCurrentDimensionId() {
        return minecraft.level == null ? null : minecraft.level.dimension();
    }
}
