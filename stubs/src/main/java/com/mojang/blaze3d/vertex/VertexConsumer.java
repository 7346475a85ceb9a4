// Stand-in for the game's vertex sink (com.mojang.blaze3d.vertex.VertexConsumer): a vertex is
// started by addVertex*, the setters fill in its attributes; every call chains.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2f;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);
    VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
