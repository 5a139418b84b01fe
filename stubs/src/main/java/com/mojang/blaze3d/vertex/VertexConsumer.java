// Stand-in for Minecraft's vertex consumer: it records each vertex after the pose, in GUI units.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class VertexConsumer {
    public final List<Vector2f> vertices = new ArrayList<>();

    public VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        vertices.add(pose.transformPosition(x, y, new Vector2f()));
        return this;
    }

    public VertexConsumer setColor(int color) {
        return this;
    }
}
