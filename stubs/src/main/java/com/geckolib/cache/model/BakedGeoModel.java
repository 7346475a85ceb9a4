// Stand-in for the animation library's loaded geometry (assets/<ns>/geckolib/models/<path>.geo.json,
// com.geckolib.cache.model.BakedGeoModel): the bones of its first geometry by name, linked to their parents.
package com.geckolib.cache.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;
import org.joml.Vector3f;

public final class BakedGeoModel {
    private final Identifier id;
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private final List<GeoBone> topLevelBones = new ArrayList<>();

    public BakedGeoModel(Identifier id, String file, JsonObject json) {
        this.id = id;
        JsonArray geometries = json.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) throw new IllegalStateException("No minecraft:geometry in " + file);
        JsonArray list = geometries.get(0).getAsJsonObject().getAsJsonArray("bones");
        if (list != null) for (JsonElement element : list) {
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            Vector3f rotation = vector(bone.get("rotation")).mul((float) (Math.PI / 180));
            // Each bone keeps only its name, parent, pivot and rotation; its cubes are not read
            // here, whereas the library's bones carry their cubes for drawing.
            bones.put(name, new GeoBone(name, bone.has("parent") ? bone.get("parent").getAsString() : null, vector(bone.get("pivot")), rotation));
        }
        for (GeoBone bone : bones.values()) {
            GeoBone parent = bone.getParentName() == null ? null : bones.get(bone.getParentName());
            if (bone.getParentName() != null && parent == null)
                throw new IllegalStateException("Bone " + bone.getName() + " has unknown parent " + bone.getParentName() + " in " + file);
            if (parent == null) topLevelBones.add(bone); else bone.setParent(parent);
        }
    }

    public Identifier id() { return id; }
    public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }
    public Collection<GeoBone> bones() { return Collections.unmodifiableCollection(bones.values()); }
    public List<GeoBone> topLevelBones() { return Collections.unmodifiableList(topLevelBones); }

    private static Vector3f vector(JsonElement value) {
        if (value == null) return new Vector3f();
        JsonArray a = value.getAsJsonArray();
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }
}
