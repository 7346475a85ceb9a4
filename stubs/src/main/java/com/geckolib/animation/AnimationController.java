// Stand-in for the animation library's controller (com.geckolib.animation.AnimationController): asks its
// handler each frame what to play and works out which clip of the animation is at which time.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.cache.animation.BakedAnimations;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<T extends GeoAnimatable> { PlayState handle(AnimationTest<T> test); }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private int transitionTicks;
    private RawAnimation animation;
    /** The tick the current animation started at; NaN until its first frame. */
    private double startTick = Double.NaN;
    /** The pose of the previous frame, blended from while a new animation starts; null for the rest pose. */
    private ControllerState last, from;

    public AnimationController(String name, AnimationStateHandler<T> handler) { this.name = name; this.handler = handler; }

    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return animation; }
    /** Ticks over which a newly started animation blends in from the previous pose. */
    public AnimationController<T> setTransitionTicks(int ticks) { transitionTicks = ticks; return this; }

    /** A different animation starts from its beginning on the next frame; the same one goes on. */
    public void setAnimation(RawAnimation value) {
        if (value.equals(animation)) return;
        animation = value;
        startTick = Double.NaN;
    }

    /** Forgets the current animation, so the next one set starts from its beginning. */
    public void reset() { animation = null; startTick = Double.NaN; }

    /**
     * One frame at the tick (20 a second): calls the handler; on CONTINUE returns the playing clip and its
     * time, or null once every stage has played; on STOP stops and returns null.
     */
    public ControllerState process(double tick, Supplier<BakedAnimations> file) {
        if (handler.handle(new AnimationTest<>(this)) == PlayState.STOP || animation == null) {
            reset();
            return last = null;
        }
        if (Double.isNaN(startTick)) {
            startTick = tick;
            from = last == null ? null : new ControllerState(name, last.animation(), last.time(), null, 1);
        }
        double elapsed = tick - startTick;
        float blend = 1;
        if (transitionTicks > 0) {
            blend = (float) Math.min(1, Math.max(0, elapsed / transitionTicks));
            elapsed = Math.max(0, elapsed - transitionTicks);
        }
        BakedAnimations animations = file.get();
        List<BakedAnimations.Animation> clips = new ArrayList<>();
        for (RawAnimation.Stage stage : animation.stages()) clips.add(animations.get(stage.animationName()));
        double seconds = elapsed / 20.0;
        for (int i = 0; i < clips.size(); i++) {
            BakedAnimations.Animation clip = clips.get(i);
            if (animation.stages().get(i).loop() || clip.loop())
                return last = new ControllerState(name, clip, clip.length() > 0 ? seconds % clip.length() : 0, from, blend);
            if (seconds < clip.length() || clip.hold() && i == clips.size() - 1)
                return last = new ControllerState(name, clip, Math.min(seconds, clip.length()), from, blend);
            seconds -= clip.length();
        }
        return last = null;
    }
}
