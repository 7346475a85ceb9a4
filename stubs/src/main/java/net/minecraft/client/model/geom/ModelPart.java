// Stand-in for the game's baked model part (net.minecraft.client.model.geom.ModelPart): a pose,
// its cubes and named children; the pose starts as baked and resetPose() returns to it.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = List.copyOf(cubes); this.children = Map.copyOf(children); }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; loadPose(pose); }
    public void loadPose(PartPose pose) { x = pose.x(); y = pose.y(); z = pose.z(); xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot(); }

    /** Back to the baked pose, this part and all below it. */
    public void resetPose() { loadPose(initialPose); children.values().forEach(ModelPart::resetPose); }

    /** The cubes that would be drawn: this part's and its children's, none below a hidden part. */
    public int cubeCount() {
        if (!visible) return 0;
        int count = cubes.size();
        for (ModelPart child : children.values()) count += child.cubeCount();
        return count;
    }

    /** A box from its minimum corner and size in model units (1/16 block), grown on every side by grow; u, v is its texture offset. */
    public record Cube(int u, int v, float x, float y, float z, float width, float height, float depth, float grow) {}
}
