// Stand-in for the game's pose stack (com.mojang.blaze3d.vertex.PoseStack): a stack of model
// matrices, each with its normal matrix; real JOML math, nothing drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() { poses.push(last().copy()); }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow: popPose without pushPose");
        poses.pop();
    }

    public Pose last() { return poses.peek(); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void rotate(Quaternionfc rotation) { Pose p = last(); p.pose.rotate(rotation); p.normal.rotate(rotation); }

    /** Normals take the inverse scale (they are normalized when used); a zero axis leaves them as they are. */
    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) p.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
        public void set(Pose other) { pose.set(other.pose); normal.set(other.normal); }
        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
    }
}
