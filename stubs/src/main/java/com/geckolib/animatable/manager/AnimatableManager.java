// Stand-in for the animation library's manager (com.geckolib.animatable.manager.AnimatableManager): the
// controllers of one animatable instance, run together on each animation frame.
package com.geckolib.animatable.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.cache.animation.BakedAnimations;

public final class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    /** Registers the animatable's controllers through its registerControllers. */
    public AnimatableManager(GeoAnimatable animatable) { animatable.registerControllers(new ControllerRegistrar(this)); }

    /** Runs every controller at the tick; returns the states of those playing a clip, in registration order. */
    public ControllerState[] animate(double tick, Supplier<BakedAnimations> animations) {
        List<ControllerState> states = new ArrayList<>();
        for (AnimationController<?> controller : controllers.values()) {
            ControllerState state = controller.process(tick, animations);
            if (state != null) states.add(state);
        }
        return states.toArray(ControllerState[]::new);
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager manager;

        private ControllerRegistrar(AnimatableManager manager) { this.manager = manager; }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers)
                if (manager.controllers.putIfAbsent(controller.getName(), controller) != null)
                    throw new IllegalArgumentException("Duplicate animation controller name: " + controller.getName());
            return this;
        }
    }
}
