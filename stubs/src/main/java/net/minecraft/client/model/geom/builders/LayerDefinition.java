// Stand-in for the game's layer definition (net.minecraft.client.model.geom.builders.LayerDefinition):
// a mesh with its texture size; bakeRoot() builds the ModelPart tree.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) { return new LayerDefinition(mesh, textureWidth, textureHeight); }

    public ModelPart bakeRoot() { return mesh.getRoot().bake(); }
}
