// Stand-in for the animation library's controller state (com.geckolib.animation.state.ControllerState):
// what one controller plays this frame: the clip and the time into it (seconds), and while an animation
// blends in, the pose it comes from (null: the rest pose) and how far the blend is (0..1).
package com.geckolib.animation.state;

import com.geckolib.cache.animation.BakedAnimations;

public record ControllerState(String name, BakedAnimations.Animation animation, double time, ControllerState from, float blend) {}
