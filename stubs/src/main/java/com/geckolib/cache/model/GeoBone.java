// Stand-in for the animation library's model bone (com.geckolib.cache.model.GeoBone): a bone of a loaded
// geometry with its parent and children, pivot (model pixels), rest rotation (radians) and a skip-render flag.
package com.geckolib.cache.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class GeoBone {
    private final String name;
    private final String parentName;
    private final Vector3f pivot, rotation;
    private final List<GeoBone> children = new ArrayList<>();
    private boolean skipRender;

    public GeoBone(String name, String parentName, Vector3f pivot, Vector3f rotation) {
        this.name = name;
        this.parentName = parentName;
        this.pivot = pivot;
        this.rotation = rotation;
    }

    public String getName() { return name; }
    public String getParentName() { return parentName; }
    public List<GeoBone> getChildren() { return Collections.unmodifiableList(children); }
    public Vector3fc getPivot() { return pivot; }
    public Vector3fc getRotation() { return rotation; }
    public boolean isSkipRender() { return skipRender; }

    void setParent(GeoBone value) { value.children.add(this); }

    @Override public String toString() { return "GeoBone[" + name + "]"; }
}
