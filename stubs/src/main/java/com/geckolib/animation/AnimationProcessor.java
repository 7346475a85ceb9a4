// Stand-in for the animation library's processor (com.geckolib.animation.AnimationProcessor): turns the
// controllers' clips and times into bone snapshot values.
package com.geckolib.animation;

import java.util.LinkedHashSet;
import java.util.Set;

import com.geckolib.animation.state.ControllerState;
import com.geckolib.renderer.base.BoneSnapshots;

public final class AnimationProcessor {
    private AnimationProcessor() {}

    public static void createBoneSnapshots(ControllerState[] controllers, BoneSnapshots snapshots) {
        for (ControllerState controller : controllers) createBoneSnapshots(controller, snapshots);
    }

    /** Sets the channels the controller's clip (or the pose it blends from) animates; others are left as they are. */
    public static void createBoneSnapshots(ControllerState controller, BoneSnapshots snapshots) {
        Set<String> names = new LinkedHashSet<>(controller.animation().bones().keySet());
        if (controller.from() != null) names.addAll(controller.from().animation().bones().keySet());
        for (String name : names) snapshots.ifPresent(name, bone -> {
            float[] rotation = sample(controller, name, true), position = sample(controller, name, false);
            if (rotation != null) { bone.setRotX(rotation[0]); bone.setRotY(rotation[1]); bone.setRotZ(rotation[2]); }
            if (position != null) { bone.setTranslateX(position[0]); bone.setTranslateY(position[1]); bone.setTranslateZ(position[2]); }
        });
    }

    /** The channel's value (radians for rotation, pixels for position), blended from the earlier pose; null if neither animates it. */
    private static float[] sample(ControllerState state, String bone, boolean rotation) {
        float[] to = state.animation().sample(bone, rotation, state.time());
        if (state.blend() >= 1) return to;
        float[] from = state.from() != null ? sample(state.from(), bone, rotation) : to == null ? null : new float[3];
        if (to == null && from == null) return null;
        if (to == null) to = new float[3];
        if (from == null) from = new float[3];
        float[] value = new float[3];
        for (int i = 0; i < 3; i++) value[i] = from[i] + (to[i] - from[i]) * state.blend();
        return value;
    }
}
