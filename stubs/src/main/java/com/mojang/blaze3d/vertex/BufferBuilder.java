// Stand-in for the game's vertex buffer builder (com.mojang.blaze3d.vertex.BufferBuilder): keeps
// each vertex (position transformed by its pose, and the attributes set on it) instead of uploading it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /**
     * Unlike the game's builder, which is made over a byte buffer with a draw mode and a vertex
     * format, this one takes neither, so every attribute set on a vertex is kept.
     */
    public BufferBuilder() {}

    public int vertexCount() { return vertices.size(); }

    @Override public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.pose().transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    @Override public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        vertices.add(new Vertex(new Vector3f(p.x, p.y, 0)));
        return this;
    }

    @Override public VertexConsumer setColor(int argb) { current().color = argb; return this; }
    @Override public VertexConsumer setUv(float u, float v) { Vertex c = current(); c.u = u; c.v = v; return this; }
    @Override public VertexConsumer setOverlay(int overlay) { current().overlay = overlay; return this; }
    @Override public VertexConsumer setLight(int light) { current().light = light; return this; }

    @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current().normal = pose.normal().transform(new Vector3f(x, y, z)).normalize();
        return this;
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Vertex attribute set before addVertex");
        return vertices.get(vertices.size() - 1);
    }

    private static final class Vertex {
        final Vector3f position;
        int color = -1, overlay, light;
        float u, v;
        Vector3f normal;

        Vertex(Vector3f position) { this.position = position; }
    }
}
