/*
 * Overlays translucent dark boxes on a face: a shade band, two slanted brows and a short vertical
 * frown line. Each is drawn over white concrete at full brightness with a flat RGB tint. alpha
 * fades the whole overlay, and tension steepens the brow slant, shifts the brows by 0.12 pixel and
 * strengthens the frown. The box sizes and offsets are in model pixels, relative to the caller's
 * pose.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

public final class MemoryFace {
    private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/block/white_concrete.png");
    private static final ModelPart BROW = box(-1.16f, -0.18f, -0.035f, 2.32f, 0.36f, 0.07f);
    private static final ModelPart SHADE = box(-4, -7.6f, -4.2f, 8, 2.45f, 0.025f);
    private static final ModelPart FROWN = box(-0.13f, -5, -4.235f, 0.26f, 0.72f, 0.025f);

    private MemoryFace() {}

    public static void render(PoseStack pose, SubmitNodeCollector nodes, double alpha, double tension) {
        // Below 0.002 every part's alpha byte would truncate to zero, so nothing is submitted.
        if (alpha < 0.002) return;
        draw(SHADE, pose, nodes, alpha * 0.23, 0x091721);
        for (int side : new int[] {-1, 1}) {
            pose.pushPose();
            // PoseStack offsets are in blocks, hence the /16. -8.5/32 equals -4.25 pixels, further
            // along -Z than the shade (-4.2) and the frown (-4.235).
            pose.translate(side * 1.95 / 16, (-4.95 + 0.12 * tension) / 16, -8.5 / 32);
            // Each brow tilts by 0.16 rad plus 0.18 per unit of tension, mirrored by side. At
            // tension 1 this gives 0.34 rad.
            pose.rotate(new Quaternionf().rotationZ((float) (-side * (0.16 + 0.18 * tension))));
            draw(BROW, pose, nodes, alpha * 0.91, 0x0c1720);
            pose.popPose();
        }
        draw(FROWN, pose, nodes, alpha * 0.38 * tension, 0x132128);
    }

    private static void draw(ModelPart model, PoseStack pose, SubmitNodeCollector nodes, double alpha, int rgb) {
        // Alpha is clamped before packing, so values above 1 stay opaque rather than overflowing
        // the byte; 0.5 gives 127.
        int tint = (int) (Math.clamp(alpha, 0, 1) * 255) << 24 | rgb;
        nodes.submitModelPart(model, pose, RenderTypes.entityTranslucent(WHITE),
                15728880, OverlayTexture.NO_OVERLAY, null, tint);
    }

    private static ModelPart box(float x, float y, float z, float w, float h, float d) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("face", CubeListBuilder.create().texOffs(0, 0)
                .addBox(x, y, z, w, h, d), PartPose.ZERO);
        return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("face");
    }
}
