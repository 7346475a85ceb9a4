// Stand-in for the animation library's bone snapshot set (com.geckolib.renderer.base.BoneSnapshots): one
// snapshot per bone of a model, by bone name.
package com.geckolib.renderer.base;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;

public final class BoneSnapshots {
    private final Map<String, BoneSnapshot> snapshots = new LinkedHashMap<>();

    private BoneSnapshots() {}

    /** A snapshot for each bone of the model: taken from the list by name if there, else made (zeroed) and added to it. */
    public static BoneSnapshots createForModel(BakedGeoModel model, List<BoneSnapshot> snapshots) {
        Map<String, BoneSnapshot> given = new HashMap<>();
        for (BoneSnapshot snapshot : snapshots) given.put(snapshot.getName(), snapshot);
        BoneSnapshots result = new BoneSnapshots();
        for (GeoBone bone : model.bones()) {
            BoneSnapshot snapshot = given.get(bone.getName());
            if (snapshot == null) snapshots.add(snapshot = new BoneSnapshot(bone.getName()));
            result.snapshots.put(bone.getName(), snapshot);
        }
        return result;
    }

    public Optional<BoneSnapshot> get(String boneName) { return Optional.ofNullable(snapshots.get(boneName)); }
    public void ifPresent(String boneName, Consumer<BoneSnapshot> action) { get(boneName).ifPresent(action); }
}
