/*
 * Draws the first-person arms for the cinematic scenes, after first submitting either the stairs
 * view or the clock props. For each arm it samples CinematicArms, then a scene solver
 * (SceneMotion, SolarScene or BedWake) places shoulder, elbow and tip, and those points are moved
 * into view space. Outside rewind the arm is drawn as one skinned limb through LimbSkin; in rewind
 * it is drawn as stretched baked boxes. Baked boxes are cached in PARTS, so each is built on first
 * use and reused every frame.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.SceneTimeline;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

public final class CinematicLimbRenderer {
    /**
     * Indexed [side][slim][segment]. Side 0 is the right arm and slim 1 is the slim skin. Segments
     * 0 and 1 are the upper and lower six-pixel halves, and segment 2 is the whole twelve-pixel
     * arm. Entries start null and are filled by part.
     */
    private static final ModelPart[][][] PARTS = new ModelPart[2][2][3];

    private CinematicLimbRenderer() {}

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes, AvatarRenderState avatar) {
        // Kind 4 shows StairsVision instead of the props for its first 170 ticks, and the check below
        // then skips the arms for the same span.
        if (WorldCinematic.kind() == SceneTimeline.STAIRS && WorldCinematic.age() < SceneTimeline.STAIR_CLIMB_TICKS) {
            StairsVision.render(partial, pose, nodes, avatar);
        } else {
            CinematicProps.render(partial, pose, nodes);
        }
        if (WorldCinematic.kind() == SceneTimeline.STAIRS && WorldCinematic.age() < SceneTimeline.STAIR_CLIMB_TICKS) return;
        // With no skin there is no texture to wrap the arms in, so nothing after the props is
        // drawn.
        if (avatar.skin == null) return;
        Identifier skin = avatar.skin.body().texturePath();
        boolean slim = avatar.skin.model() == PlayerModelType.SLIM;
        double t = WorldCinematic.motionAge(partial);
        boolean rewind = WorldCinematic.kind() == SceneTimeline.REWIND;
        boolean solar = WorldCinematic.kind() == SceneTimeline.SOLAR;
        if (solar) SolarScene.torso(partial, pose, nodes, skin, avatar.lightCoords);
        // With no camera there is no view transform for the points, so the arms are skipped, but
        // the solar torso above has already been submitted.
        if (WorldCinematic.camera(partial) == null) return;
        // Solar and rewind keep a fixed 1.62 eye height and no forward drift, while other kinds
        // follow SceneMotion's path at motion time t.
        double eye = solar || rewind ? 1.62 : SceneMotion.height(t);
        double forward = solar || rewind ? 0 : SceneMotion.forward(t);
        double yaw = solar ? SolarScene.yawDelta(t) : rewind ? 0 : SceneMotion.glance(t);
        double pitch = rewind ? 0 : WorldCinematic.camera(partial).pitch();
        for (boolean right : new boolean[] {true, false}) {
            HumanoidArm arm = right ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            var animation = CinematicArms.sample(arm, pose, nodes, avatar.lightCoords, skin, slim, partial);
            SceneMotion.Limb limb = solar ? SolarScene.limb(t, right, animation)
                    : SceneMotion.limb(t, right, rewind, animation);
            // During the bed wake the hands plant on the bed: the limb is solved in bed space.
            if (BedWake.active()) limb = BedWake.limb(t, right, animation);
            // Rewind leaves out the elbow, so its arm is a single straight shoulder-to-tip
            // segment.
            Vec3[] points = rewind
                    ? new Vec3[] {limb.shoulder(), limb.tip()}
                    : new Vec3[] {limb.shoulder(), limb.elbow(), limb.tip()};
            for (int i = 0; i < points.length; i++) points[i] = SceneMotion.view(points[i], eye, forward, yaw, pitch);
            // Bed-space points are seen through the bed wake's own camera instead.
            if (BedWake.active()) points = new Vec3[] {BedWake.view(limb.shoulder(), t), BedWake.view(limb.elbow(), t), BedWake.view(limb.tip(), t)};
            // The width axis is the normal of the plane through shoulder, elbow and tip. For a
            // nearly straight arm the cross product shrinks, so below 0.01 squared length it falls
            // back to +X. The sign flip makes the axis always point toward positive x.
            Vec3 widthAxis = rewind
                    ? new Vec3(1, 0, 0)
                    : points[1].subtract(points[0]).normalize().cross(points[2].subtract(points[1]).normalize());
            if (widthAxis.lengthSqr() < 0.01) widthAxis = new Vec3(1, 0, 0);
            widthAxis = widthAxis.normalize();
            if (widthAxis.x < 0) widthAxis = widthAxis.scale(-1);
            // A bent arm is one skinned limb whose segments share a mitred elbow ring.
            if (!rewind) {
                // The view-space elbow fills both middle slots of the rebuilt limb. A zero-length
                // hinge falls back to the width axis.
                Vec3 hinge = LimbSkin.hinge(new SceneMotion.Limb(points[0], points[1], points[1], points[2], 0), right);
                LimbSkin.render(pose, nodes, skin, points, hinge.lengthSqr() > 0 ? hinge : widthAxis, right, slim, avatar.lightCoords, 0xFFFFFFFF);
                // Solar flames run along the forearm, from the elbow to the tip, as hot as the scene.
                if (solar) SolarEffects.limbFire(pose, nodes, points[1], points[2], t, SolarScene.heat(t));
                continue;
            }
            // Only reached when rewind is set, and every segment there uses the full-length part
            // 2.
            for (int segment = 0; segment < points.length - 1; segment++) {
                ModelPart part = part(right, slim, rewind ? 2 : segment);
                Vec3 start = points[segment];
                Vec3 delta = points[segment + 1].subtract(start);
                if (delta.length() < 0.001) continue;
                Vec3 along = delta.normalize();
                // across, along and depth form an orthonormal frame. The basis columns map the
                // model's local Y onto the bone, so the box grows from start toward the next
                // point.
                Vec3 depth = widthAxis.cross(along).normalize();
                Vec3 across = along.cross(depth).normalize();
                Matrix3f basis = new Matrix3f(
                        (float) across.x, (float) across.y, (float) across.z,
                        (float) along.x, (float) along.y, (float) along.z,
                        (float) depth.x, (float) depth.y, (float) depth.z);
                // The lower segment starts 0.035 back along itself to overlap the elbow. The scale below
                // adds the same 0.035 to its length so the tip does not move.
                if (segment == 1) start = start.subtract(along.scale(0.035));
                pose.pushPose();
                pose.translate(start.x, start.y, start.z);
                pose.rotate(new Quaternionf().setFromNormalized(basis));
                // The baked box is 12 pixels (0.75 blocks) tall, or 6 pixels (0.375) for the half
                // parts, so dividing by that stretches it to the segment length. For example, a
                // 0.6-block rewind arm scales Y by 0.8.
                pose.scale(1, (float) ((delta.length() + (segment == 1 ? 0.035 : 0)) / (rewind ? 0.75 : 0.375)), 1);
                nodes.submitModelPart(part, pose, RenderTypes.entityCutout(skin), avatar.lightCoords,
                        OverlayTexture.NO_OVERLAY, null);
                pose.popPose();
            }
        }
        if (solar) SolarScene.render(partial, pose, nodes, avatar.lightCoords);
    }

    /**
     * Bakes one arm box from the 64x64 player skin layout. The right arm's base is at (40,16) with
     * its sleeve at (40,32); the left arm's base is at (32,48) with its sleeve at (48,48). Segment
     * 1 shifts V by 6 to read the lower half, so the left arm's lower half samples from (32,54).
     * The sleeve box is inflated by 0.08 so it sits just outside the base.
     */
    private static ModelPart part(boolean right, boolean slim, int segment) {
        int r = right ? 0 : 1, s = slim ? 1 : 0;
        if (PARTS[r][s][segment] != null) return PARTS[r][s][segment];
        int u = right ? 40 : 32;
        int v = right ? 16 : 48;
        int layerU = right ? 40 : 48;
        int layerV = right ? 32 : 48;
        int offset = segment == 2 ? 0 : segment * 6;
        int length = segment == 2 ? 12 : 6;
        int width = slim ? 3 : 4;
        MeshDefinition mesh = new MeshDefinition();
        CubeListBuilder cubes = CubeListBuilder.create().texOffs(u, v + offset)
                .addBox(-width / 2f, 0, -2, width, length, 4);
        cubes.texOffs(layerU, layerV + offset)
                .addBox(-width / 2f, 0, -2, width, length, 4, new CubeDeformation(0.08f));
        mesh.getRoot().addOrReplaceChild("segment", cubes, PartPose.ZERO);
        return PARTS[r][s][segment] = LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("segment");
    }
}
