// Stand-in for the game's frame submission collector (net.minecraft.client.renderer.SubmitNodeCollector):
// nothing is drawn; each submission becomes a readable log line, in order, for the host to print.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> log = new ArrayList<>();

    public SubmitNodeCollector() {}

    /** Runs the callback at once into a buffer, with a snapshot of the current pose, and logs what it built. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poseStack.last().copy(), buffer);
        record("custom geometry " + renderType + ": " + buffer.vertexCount() + " vertices");
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite) {
        submitModelPart(part, poseStack, renderType, light, overlay, sprite, -1);
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite, int tint) {
        Vector3f at = poseStack.last().pose().transformPosition(new Vector3f());
        record(String.format(Locale.ROOT, "model part (%d cubes) %s%s, light 0x%X, overlay 0x%X, tint 0x%08X at (%.2f, %.2f, %.2f)",
                part.cubeCount(), renderType, sprite == null ? "" : " sprite " + sprite, light, overlay, tint, at.x, at.y, at.z));
    }

    /** For other stand-ins (items, the animation library) to log their own submissions. */
    public void record(String line) { log.add(line); }

    public List<String> log() { return Collections.unmodifiableList(log); }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
