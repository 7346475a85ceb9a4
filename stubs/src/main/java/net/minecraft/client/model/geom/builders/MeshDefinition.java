// Stand-in for the game's mesh definition (net.minecraft.client.model.geom.builders.MeshDefinition): the root of a model tree.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public MeshDefinition() {}

    public PartDefinition getRoot() { return root; }
}
