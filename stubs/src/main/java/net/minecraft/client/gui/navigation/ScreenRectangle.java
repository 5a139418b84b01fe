// Stand-in for Minecraft's screen rectangle.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
    /** The smallest rectangle holding this one's corners after the pose. */
    public ScreenRectangle transformAxisAligned(Matrix3x2fc pose) {
        Vector2f a = pose.transformPosition(left, top, new Vector2f());
        Vector2f b = pose.transformPosition(left + width, top + height, new Vector2f());
        int x = (int) Math.floor(Math.min(a.x, b.x));
        int y = (int) Math.floor(Math.min(a.y, b.y));
        return new ScreenRectangle(x, y, (int) Math.ceil(Math.max(a.x, b.x)) - x, (int) Math.ceil(Math.max(a.y, b.y)) - y);
    }
}
