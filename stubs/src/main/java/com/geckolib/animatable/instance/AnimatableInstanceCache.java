// Stand-in for the animation library's instance cache (com.geckolib.animatable.instance.AnimatableInstanceCache):
// one animation manager per instance id of an animatable, created (and its controllers registered) on first use.
package com.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) { this.animatable = animatable; }

    public AnimatableManager getManagerForId(long instanceId) {
        AnimatableManager manager = managers.get(instanceId);
        if (manager == null) managers.put(instanceId, manager = new AnimatableManager(animatable));
        return manager;
    }
}
