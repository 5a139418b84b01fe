/*
 * Builds coloured vertices for ignore-region outlines as one GUI element. Each Outline holds a
 * centre, radius and band width in physical pixels, plus a shape. isVisible culls outlines that
 * miss the screen or whose inner edge covers it; the map overlay calls it before construction, and
 * buildVertices calls it again. Squares become clipped rectangles, and circles become four quarter
 * arcs that are split recursively until each chord lies close to the curve. Each outline gets up
 * to four nested bands, one per colour, outermost first.
 */
package com.fentadex.xaero;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fentadex.scan.IgnoreRegionStore;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

record IgnoreOutlineRenderState(Matrix3x2fc pose, ScreenRectangle scissorArea, List<Outline> outlines, int width, int height)
    implements GuiElementRenderState
{
    /**
     * One colour per band, outermost first; the array length sets how many bands are drawn.
     */
    private static final int[] COLORS =
    {
        0x6F69F5FF, 0x4469F5FF, 0x2869F5FF, 0x1469F5FF
    };
    /**
     * Largest gap, in physical pixels, allowed between an arc and the straight chord drawn in its
     * place.
     */
    private static final double MAX_ARC_ERROR = 0.25D;
    /**
     * Caps the recursion in arc so that a huge radius cannot keep splitting without end.
     */
    private static final int MAX_ARC_DEPTH = 24;

    IgnoreOutlineRenderState
    {
        // Copies the pose and the outline list, so the stored state does not follow later changes
        // to the caller's matrix or list.
        pose = new Matrix3x2f(pose);
        outlines = List.copyOf(outlines);
    }

    static boolean isVisible(Outline outline, int width, int height)
    {
        double x = outline.x();
        double y = outline.y();
        double radius = outline.radius();
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(radius) || !Double.isFinite(outline.band())
            || radius <= 0.0D || outline.band() <= 0.0D)
        {
            return false;
        }
        // Bounding-box test: the outline's square extent lies wholly off one side of the screen.
        if (x + radius < 0.0D || y + radius < 0.0D || x - radius > width || y - radius > height) return false;

        // The outline is hidden when its innermost edge encloses the whole screen.
        double insideRadius = Math.max(0.0D, radius - COLORS.length * outline.band());
        if (outline.shape() == IgnoreRegionStore.Shape.SQUARE)
        {
            // Visible when any side of the inner square lies inside the screen, that is, when the
            // inner square does not cover it.
            return x - insideRadius > 0.0D || y - insideRadius > 0.0D
                || x + insideRadius < width || y + insideRadius < height;
        }

        // Distance from the centre to the nearest screen point; it is zero when the centre is on
        // screen.
        double minimumDistance = Math.hypot(Math.max(0.0D, Math.max(-x, x - width)), Math.max(0.0D, Math.max(-y, y - height)));
        if (minimumDistance > radius) return false;

        double furthestX = Math.max(Math.abs(x), Math.abs(width - x));
        double furthestY = Math.max(Math.abs(y), Math.abs(height - y));
        // Uses the screen corner farthest from the centre. For example, a 100 by 100 screen with
        // centre (50, 50), radius 60 and band 2 gives insideRadius 52 against a corner about 70.7
        // away, so the outline shows.
        return Math.hypot(furthestX, furthestY) >= insideRadius;
    }

    @Override
    public RenderPipeline pipeline()
    {
        return RenderPipelines.GUI;
    }

    @Override
    public TextureSetup textureSetup()
    {
        return TextureSetup.noTexture();
    }

    @Override
    public ScreenRectangle bounds()
    {
        return this.scissorArea;
    }

    @Override
    public void buildVertices(VertexConsumer vertices)
    {
        for (Outline outline : this.outlines)
        {
            if (!isVisible(outline, this.width, this.height)) continue;

            if (outline.shape() == IgnoreRegionStore.Shape.SQUARE)
            {
                square(vertices, outline);
                continue;
            }

            // Four quarter arcs between the unit axis directions cover the full circle, each
            // starting at depth 0.
            arc(vertices, outline, 1.0D, 0.0D, 0.0D, 1.0D, 0);
            arc(vertices, outline, 0.0D, 1.0D, -1.0D, 0.0D, 0);
            arc(vertices, outline, -1.0D, 0.0D, 0.0D, -1.0D, 0);
            arc(vertices, outline, 0.0D, -1.0D, 1.0D, 0.0D, 0);
        }
    }

    private void square(VertexConsumer vertices, Outline outline)
    {
        for (int layer = 0; layer < COLORS.length; layer++)
        {
            double outer = outline.radius() - layer * outline.band();
            if (outer <= 0.0D) break;
            double band = Math.min(outer, outline.band());
            double x = outline.x();
            double y = outline.y();

            // Top and bottom strips span the full width, and the side strips fill only between
            // them, so corners are not drawn twice; band is capped at outer so the strips of a
            // small square do not pass its centre.
            rectangle(vertices, x - outer, y - outer, x + outer, y - outer + band, COLORS[layer]);
            rectangle(vertices, x - outer, y + outer - band, x + outer, y + outer, COLORS[layer]);
            rectangle(vertices, x - outer, y - outer + band, x - outer + band, y + outer - band, COLORS[layer]);
            rectangle(vertices, x + outer - band, y - outer + band, x + outer, y + outer - band, COLORS[layer]);
        }
    }

    private void arc(VertexConsumer vertices, Outline outline, double startX, double startY, double endX, double endY, int depth)
    {
        double p0x = outline.x() + outline.radius() * startX;
        double p0y = outline.y() + outline.radius() * startY;
        double p1x = outline.x() + outline.radius() * endX;
        double p1y = outline.y() + outline.radius() * endY;
        double maximumOffset = COLORS.length * outline.band();
        // Skips the segment when its chord endpoints, widened by the full depth of all bands, lie
        // wholly off one side of the screen.
        if (Math.max(p0x, p1x) + maximumOffset < 0.0D || Math.min(p0x, p1x) - maximumOffset > this.width
            || Math.max(p0y, p1y) + maximumOffset < 0.0D || Math.min(p0y, p1y) - maximumOffset > this.height)
        {
            return;
        }

        // start and end are unit vectors, so their sum points to the arc midpoint and has length
        // 2cos(θ/2); the sagitta r(1 - cos(θ/2)) is the chord's distance from the arc. A quarter
        // arc of radius 100 gives about 29.3, so it splits at the normalised bisector.
        double bisectorX = startX + endX;
        double bisectorY = startY + endY;
        double bisectorLength = Math.hypot(bisectorX, bisectorY);
        double sagitta = outline.radius() * (1.0D - bisectorLength / 2.0D);
        if (sagitta > MAX_ARC_ERROR && depth < MAX_ARC_DEPTH)
        {
            bisectorX /= bisectorLength;
            bisectorY /= bisectorLength;
            arc(vertices, outline, startX, startY, bisectorX, bisectorY, depth + 1);
            arc(vertices, outline, bisectorX, bisectorY, endX, endY, depth + 1);
            return;
        }

        // Emits four vertices per band: outer start, inner start, inner end and outer end.
        for (int layer = 0; layer < COLORS.length; layer++)
        {
            double outer = outline.radius() - layer * outline.band();
            // Stops once the radius is used up; inner is clamped at zero, so the last band may end
            // at the centre.
            if (outer <= 0.0D) break;
            double inner = Math.max(0.0D, outer - outline.band());
            vertex(vertices, outline.x() + outer * startX, outline.y() + outer * startY, COLORS[layer]);
            vertex(vertices, outline.x() + inner * startX, outline.y() + inner * startY, COLORS[layer]);
            vertex(vertices, outline.x() + inner * endX, outline.y() + inner * endY, COLORS[layer]);
            vertex(vertices, outline.x() + outer * endX, outline.y() + outer * endY, COLORS[layer]);
        }
    }

    private void rectangle(VertexConsumer vertices, double left, double top, double right, double bottom, int color)
    {
        // Clips to the screen in physical pixels and drops any rectangle the clip leaves empty.
        left = Math.max(0.0D, left);
        top = Math.max(0.0D, top);
        right = Math.min(this.width, right);
        bottom = Math.min(this.height, bottom);
        if (right <= left || bottom <= top) return;
        vertex(vertices, left, top, color);
        vertex(vertices, left, bottom, color);
        vertex(vertices, right, bottom, color);
        vertex(vertices, right, top, color);
    }

    private void vertex(VertexConsumer vertices, double x, double y, int color)
    {
        // Coordinates are in physical pixels here; the stored pose scales them to GUI units.
        vertices.addVertexWith2DPose(this.pose, (float) x, (float) y).setColor(color);
    }

    record Outline(double x, double y, double radius, double band, IgnoreRegionStore.Shape shape)
    {
    }
}
