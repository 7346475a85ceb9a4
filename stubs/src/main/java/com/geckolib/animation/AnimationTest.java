// Stand-in for the animation library's per-frame controller test (com.geckolib.animation.AnimationTest):
// what a controller's handler gets to look at and set the controller's animation with.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;

public final class AnimationTest<T extends GeoAnimatable> {
    private final AnimationController<T> controller;

    public AnimationTest(AnimationController<T> controller) { this.controller = controller; }

    public AnimationController<T> controller() { return controller; }
    public boolean isCurrentAnimation(RawAnimation animation) { return animation.equals(controller.getCurrentRawAnimation()); }
    /** Plays the animation; one that is already playing goes on where it is. */
    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }
    public PlayState setAndContinue(RawAnimation animation) { setAnimation(animation); return PlayState.CONTINUE; }
}
