// Stand-in for the animation library's animatable (com.geckolib.animatable.GeoAnimatable): something
// that registers animation controllers and keeps its per-instance animation state in a cache.
package com.geckolib.animatable;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;

public interface GeoAnimatable {
    /** Called once per instance id, the first time that instance is animated. */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();
}
