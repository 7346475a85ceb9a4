/*
 * Draws the visuals of the SOLAR_MIGHT effect: glowing geometry (corona, ring, trail, limb flames,
 * a textured heart quad) submitted to a SubmitNodeCollector, a full-screen GUI fire veil, and
 * flame particles around nearby affected players. The geometry helpers all pack colours through
 * color() and place points with vertex() and radial(). radial() offsets only x and y, so circles
 * and rings lie flat at the centre's z. The global softEffects flag lowers alpha, particle counts
 * and spawn cadence. afterglow counts its frames in auraFrames and feeds the veil, which fades out
 * as the effect's remaining duration drops below 40 ticks.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.lanvirio.LanvirioContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2f;

public final class SolarEffects {
    /**
     * Only afterglow increments this, once for each frame it reaches the veil with the local
     * player under SOLAR_MIGHT. auraFrames() reads it.
     */
    private static int auraFrames;
    private SolarEffects() {}
    public static int auraFrames() { return auraFrames; }
    /**
     * Clamps alpha to 0..1, scales it to 0..255 with truncation and puts it in the top byte. The
     * rgb value is masked so its own alpha bits are dropped. For example, alpha 0.5 gives 127
     * (127.5 truncated), so the result is 0x7F000000 | rgb.
     */
    public static int color(double alpha, int rgb) { return (int)(Math.clamp(alpha, 0, 1) * 255) << 24 | rgb & 0xFFFFFF; }
    // Raises both packed light channels (block and sky) toward full brightness by the given energy.
    public static int light(int ambient, double energy) {
        double amount = Math.clamp(energy, 0, 1);
        int block = ambient >> 4 & 15, sky = ambient >> 20 & 15;
        // Each channel moves that fraction of the way to 15 and is rounded. With block 3, sky 10
        // and energy 0.5, block becomes 3 + 12 * 0.5 = 9 and sky becomes 10 + 5 * 0.5 = 12.5,
        // which rounds to 13. Bits outside the two nibbles are not carried over.
        return (int)Math.round(block + (15 - block) * amount) << 4 | (int)Math.round(sky + (15 - sky) * amount) << 20;
    }
    // ARGB tint that pulls green and blue down as heat rises.
    public static int skinTint(int alpha, double heat) { return alpha << 24 | 0xFF0000 | (255 - (int)(heat * 15)) << 8 | 255 - (int)(heat * 36); }

    /**
     * Emits one camera-space quad of half-size `size` with full brightness (0xF000F0) and a +z
     * normal. Opacity affects only the vertex alpha.
     */
    public static void heart(PoseStack pose, SubmitNodeCollector nodes, Vec3 centre, double size, double opacity) {
        Identifier texture = LanvirioContent.id("textures/gui/heart_life.png");
        nodes.submitCustomGeometry(pose, RenderTypes.entityCutout(texture), (matrix, buffer) -> {
            for (int i = 0; i < 4; i++) {
                // The vertices run (0,0), (0,1), (1,1), (1,0) in UV, which is top-left,
                // bottom-left, bottom-right, top-right. For i = 0, x = centre.x - size and y =
                // centre.y + size.
                float u = i == 0 || i == 1 ? 0 : 1, v = i == 0 || i == 3 ? 0 : 1;
                buffer.addVertex(matrix, (float)(centre.x + (u - 0.5) * size * 2),
                        (float)(centre.y + (0.5 - v) * size * 2), (float)centre.z)
                        .setColor(color(opacity, 0xFFFFFF)).setUv(u, v)
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0)
                        .setNormal(matrix, 0, 0, 1);
            }
        });
    }

    public static void corona(PoseStack pose, SubmitNodeCollector nodes, Vec3 centre, double radius, double energy, double time) {
        // Skipped when there is almost no energy, or when the centre is not at least 0.05 along
        // negative z, meaning in front of the view.
        if (energy < 0.002 || centre.z > -0.05) return;
        double strength = energy * (LanvirioClient.softEffects ? 0.45 : 1);
        nodes.submitCustomGeometry(pose, RenderTypes.lightning(), (matrix, buffer) -> {
            // 48 slices of 7.5 degrees make a full circle. Each slice writes two quads. The first
            // is a fan from the centre (the centre is repeated, so it collapses to a triangle).
            // The second is a band from the inner radius out to a wavy rim that fades to zero
            // alpha.
            for (int i = 0; i < 48; i++) {
                double a = Math.PI * i / 24, b = Math.PI * (i + 1) / 24;
                // The rim ripples between 0.96 and 1.54 times the radius. The frequencies 7 and 13
                // are whole numbers, so the wave closes seamlessly where the angle wraps back to
                // 0.
                double ra = radius * (1.25 + 0.2 * Math.sin(a * 7 - time * 0.21) + 0.09 * Math.sin(a * 13 + time * 0.13));
                double rb = radius * (1.25 + 0.2 * Math.sin(b * 7 - time * 0.21) + 0.09 * Math.sin(b * 13 + time * 0.13));
                Vec3 innerA = radial(centre, a, radius * 0.42), innerB = radial(centre, b, radius * 0.42);
                vertex(buffer, matrix, centre, color(strength * 0.85, 0xFFF8C5));
                vertex(buffer, matrix, innerA, color(strength * 0.34, 0xFFD75A));
                vertex(buffer, matrix, innerB, color(strength * 0.34, 0xFFD75A));
                vertex(buffer, matrix, centre, color(strength * 0.85, 0xFFF8C5));
                vertex(buffer, matrix, innerA, color(strength * 0.34, 0xFFD75A));
                vertex(buffer, matrix, radial(centre, a, ra), color(0, 0xF7460B));
                vertex(buffer, matrix, radial(centre, b, rb), color(0, 0xF7460B));
                vertex(buffer, matrix, innerB, color(strength * 0.34, 0xFFD75A));
            }
        });
    }

    /**
     * Draws a soft band in 64 slices. Alpha peaks at `radius` and fades to zero at radius - width
     * and at radius + width. The inner edge is clamped at 0 so a wide band cannot cross the
     * centre.
     */
    public static void ring(PoseStack pose, SubmitNodeCollector nodes, Vec3 centre, double radius, double width, double energy) {
        if (energy < 0.002 || centre.z > -0.05) return;
        double alpha = energy * (LanvirioClient.softEffects ? 0.4 : 1);
        nodes.submitCustomGeometry(pose, RenderTypes.lightning(), (matrix, buffer) -> {
            for (int i = 0; i < 64; i++) {
                double a = Math.PI * i / 32, b = Math.PI * (i + 1) / 32;
                vertex(buffer, matrix, radial(centre, a, Math.max(0, radius - width)), color(0, 0xFFB849));
                vertex(buffer, matrix, radial(centre, a, radius), color(alpha, 0xFFE6A4));
                vertex(buffer, matrix, radial(centre, b, radius), color(alpha, 0xFFE6A4));
                vertex(buffer, matrix, radial(centre, b, Math.max(0, radius - width)), color(0, 0xFFB849));
                vertex(buffer, matrix, radial(centre, a, radius), color(alpha, 0xFFE6A4));
                vertex(buffer, matrix, radial(centre, a, radius + width), color(0, 0xFF6319));
                vertex(buffer, matrix, radial(centre, b, radius + width), color(0, 0xFF6319));
                vertex(buffer, matrix, radial(centre, b, radius), color(alpha, 0xFFE6A4));
            }
        });
    }

    public static void trail(PoseStack pose, SubmitNodeCollector nodes, Vec3 from, Vec3 to, double width, double energy) {
        if (energy < 0.002) return;
        // The cross product with +z gives a side vector perpendicular to the trail within the xy
        // plane. For a trail along +x, d = (1,0,0) and cross = (0,-1,0), so the quad widens
        // vertically.
        Vec3 d = to.subtract(from), cross = d.cross(new Vec3(0, 0, 1));
        // Fall back to a horizontal side vector when the trail points straight along the view axis.
        if (cross.lengthSqr() < 1.0e-5) cross = new Vec3(1, 0, 0);
        Vec3 side = cross.normalize().scale(width);
        double alpha = energy * (LanvirioClient.softEffects ? 0.45 : 1);
        nodes.submitCustomGeometry(pose, RenderTypes.lightning(), (matrix, buffer) -> {
            // The quad is full width and transparent at `from`, and tapers to 0.3 of the width at
            // full alpha at `to`, giving a comet-like streak.
            vertex(buffer, matrix, from.add(side), color(0, 0xFF5F0E));
            vertex(buffer, matrix, from.subtract(side), color(0, 0xFF5F0E));
            vertex(buffer, matrix, to.subtract(side.scale(0.3)), color(alpha, 0xFFECC1));
            vertex(buffer, matrix, to.add(side.scale(0.3)), color(alpha, 0xFFECC1));
        });
    }

    private static Vec3 radial(Vec3 centre, double angle, double radius) {
        return centre.add(Math.cos(angle) * radius, Math.sin(angle) * radius, 0);
    }

    /**
     * Spawns eight flame tongues at fractions 0.2 to 0.83 along the elbow-to-hand segment. They
     * alternate 0.105 left and right in x and are nudged 0.018 toward +z.
     */
    public static void limbFire(PoseStack pose, SubmitNodeCollector nodes, Vec3 elbow, Vec3 hand,
                                double time, double energy) {
        if (energy < 0.002) return;
        double strength = energy * (LanvirioClient.softEffects ? 0.22D : 0.6D);
        nodes.submitCustomGeometry(pose, RenderTypes.lightning(), (matrix, buffer) -> {
            for (int i = 0; i < 8; i++) {
                // Each tongue loops through phase 0..1 at 0.035 per time unit. The 0.173 offsets
                // stagger the tongues. As phase rises the base narrows and fades, and the height
                // peaks at 0.17 when phase is 0.5.
                double phase = (time * 0.035 + i * 0.173) % 1;
                Vec3 base = elbow.lerp(hand, 0.2 + i * 0.09).add((i % 2 == 0 ? 1 : -1) * 0.105, 0, 0.018);
                double height = 0.07 + 0.1 * Math.sin(phase * Math.PI);
                double width = 0.016 * (1 - phase);
                Vec3 tip = base.add(Math.sin(time * 0.12 + i) * 0.025, height, 0);
                vertex(buffer, matrix, base.add(-width, 0, 0), color(strength * (1 - phase), 0xFF9A24));
                vertex(buffer, matrix, base.add(width, 0, 0), color(strength * (1 - phase), 0xFFE185));
                // The tip is 0.004 wide and fully transparent, so each tongue fades to a point.
                vertex(buffer, matrix, tip.add(0.002, 0, 0), color(0, 0xFF480D));
                vertex(buffer, matrix, tip.add(-0.002, 0, 0), color(0, 0xFF480D));
            }
        });
    }

    /**
     * Writes only position and colour.
     */
    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point, int color) {
        buffer.addVertex(pose, (float)point.x, (float)point.y, (float)point.z).setColor(color);
    }

    public static void veil(GuiGraphicsExtractor g, double time, double strength) {
        if (strength < 0.002) return;
        // The current 2D pose matrix is copied into a new Matrix3x2f, so later changes to g.pose()
        // do not move the queued veil.
        g.guiRenderState.addGuiElement(new FireVeil(g.guiWidth(), g.guiHeight(), time,
                strength * (LanvirioClient.softEffects ? 0.24D : 1D), new Matrix3x2f(g.pose())));
    }

    private record FireVeil(int width, int height, double time, double strength, Matrix3x2f pose) implements GuiElementRenderState {
        public void buildVertices(VertexConsumer buffer) {
            // Each cell of the 36 by 22 grid is one quad. Its corners are coloured independently
            // from grid coordinates, so neighbouring cells agree at shared corners and the colour
            // field stays continuous.
            for (int y = 0; y < 22; y++) {
                for (int x = 0; x < 36; x++) {
                    vertex(buffer, x, y);
                    vertex(buffer, x, y + 1);
                    vertex(buffer, x + 1, y + 1);
                    vertex(buffer, x + 1, y);
                }
            }
        }

        // Flames lick in from the side edges and the bottom of the screen.
        private void vertex(VertexConsumer buffer, int x, int y) {
            double u = x / 36D, v = y / 22D;
            // heat lies in 0..1 and waves across the width, warped by a vertical sine and advanced
            // by time. Higher heat gives longer tongues (0.07 to 0.21 of the half-width).
            double heat = 0.5 + 0.5 * Math.sin(u * 48 + time * 0.08 + Math.sin(v * 14 - time * 0.17) * 1.4);
            double tongue = 0.07 + 0.14 * heat;
            // |u - 0.5| * 2 is 0 at the centre and 1 at a side. With tongue 0.14, the ease
            // argument is 0 at distance 0.86 and reaches 1 exactly at the screen edge.
            double edge = SceneMotion.ease((Math.abs(u - 0.5) * 2 - (1 - tongue)) / tongue);
            // The same ramp runs vertically near the bottom. With tongue 0.14, it starts at v of
            // about 0.811 and its argument reaches 1 at v = 1.
            double floor = SceneMotion.ease((v - (0.86 - tongue * 0.35)) / (0.14 + tongue * 0.35));
            // Uses the stronger of the two ramps, so corners are not double-counted. The bottom is
            // weighted 0.7 against 0.58 for the sides.
            double envelope = Math.max(edge * 0.58, floor * 0.7);
            int rgb = heat > 0.72 ? 0xFFCB54 : heat > 0.35 ? 0xFF861C : 0xD9360D;
            buffer.addVertexWith2DPose(pose, (float)(u * width), (float)(v * height))
                    .setColor(SolarEffects.color(strength * envelope * (0.6 + 0.4 * heat), rgb));
        }

        public RenderPipeline pipeline() { return RenderPipelines.GUI; }
        public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
        public ScreenRectangle bounds() { return new ScreenRectangle(0, 0, width, height).transformMaxBounds(pose); }
        public ScreenRectangle scissorArea() { return null; }
    }

    /**
     * Runs per client tick and is skipped with no level or player, or while paused. budget is
     * shared across all players in one tick.
     */
    public static void tickAura() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) return;
        // Caps the number of particles spawned per tick across all players.
        int budget = LanvirioClient.softEffects ? 8 : 36;
        for (AbstractClientPlayer player : mc.level.players()) {
            MobEffectInstance effect = player.getEffect(LanvirioContent.SOLAR_MIGHT);
            // Only players within 32 blocks (squared distance 1024) of the local player get
            // particles.
            if (effect == null || player.isSpectator() || player.distanceToSqr(mc.player) > 32 * 32) continue;
            int cadence = LanvirioClient.softEffects ? 6 : 2;
            if (player.tickCount % cadence != 0) continue;
            int count = LanvirioClient.softEffects ? 2 : 6;
            // fade grows with the remaining duration; its argument reaches 1 at 40 ticks left and
            // shrinks as the effect runs out. It scales only particle velocity.
            double fade = SceneMotion.ease(effect.getDuration() / 40D);
            double t = player.tickCount * 0.13;
            // The post-decrement spends one budget unit per particle and stops mid-player once the
            // budget is gone. With 36 units and 6 particles each, at most six players are served
            // per tick.
            for (int i = 0; i < count && budget-- > 0; i++) {
                double angle = t + i * Math.PI * 2 / count, radius = 0.36 + 0.14 * Math.sin(t * 0.7 + i);
                // Height cycles from 0.08 to 1.43 above the feet, so particles appear to climb and
                // then restart low.
                double height = 0.08 + ((t * 0.24 + i * 0.31) % 1) * 1.35;
                SimpleParticleType kind = i % 3 == 0 ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME;
                mc.level.addParticle(kind,
                        player.getX() + Math.cos(angle) * radius, player.getY() + height,
                        player.getZ() + Math.sin(angle) * radius, Math.cos(angle) * 0.008 * fade,
                        0.026 * fade, Math.sin(angle) * 0.008 * fade);
            }
            // Exits the player loop once the shared budget is spent.
            if (budget <= 0) break;
        }
    }

    public static void afterglow(GuiGraphicsExtractor g, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped during a world cinematic or while the HUD is hidden, which also leaves
        // auraFrames unchanged.
        if (mc.player == null || WorldCinematic.active() || mc.gui.hud.isHidden()) return;
        MobEffectInstance effect = mc.player.getEffect(LanvirioContent.SOLAR_MIGHT);
        if (effect == null) return;
        auraFrames++;
        // Adding the partial tick keeps the veil's animation smooth between ticks.
        double time = mc.player.tickCount + partial;
        double fade = SceneMotion.ease(effect.getDuration() / 40D);
        veil(g, time, fade * 0.14);
    }
}
