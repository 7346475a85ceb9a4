package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.LanvirioContent;
import dev.lanvirio.LanvirioMod;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class RelicPresentation {
    /**
     * age is -1 while no sequence runs; otherwise it counts ticks since accept(), from 0 through
     * 54.
     */
    private static int age = -1;
    /**
     * Ticks left after a request is sent. While above zero no second request goes out, and attacks
     * stay claimed even if the relic has left the hand.
     */
    private static int pending = 0;
    private static int accepted = 0;
    private static int frames = 0;
    private static final ItemStackRenderState ITEM = new ItemStackRenderState();
    private static final Identifier HEART = Identifier.withDefaultNamespace("hud/heart/hardcore_full");

    private RelicPresentation() { }

    public static boolean active() { return age >= 0; }
    public static int accepted() { return accepted; }
    public static int frames() { return frames; }
    public static void reset() { age = -1; pending = 0; ITEM.clear(); }

    /**
     * Decides whether the attack input is consumed here. It also holds while a sequence runs or a
     * reply is pending, so those attacks never reach the world.
     */
    public static boolean claimsAttack() {
        Minecraft mc = Minecraft.getInstance();
        return LanvirioClient.active && mc.player != null && !LanvirioClient.dead
                && !mc.player.isSpectator() && !WorldCinematic.active()
                && (active() || pending > 0 || mc.player.getMainHandItem().is(LanvirioContent.RELIC));
    }

    public static boolean attack() {
        if (!claimsAttack()) return false;
        // At most one request per 20 ticks. When the channel cannot send, nothing is sent, but the
        // attack is still swallowed.
        if (!active() && pending == 0 && ClientPlayNetworking.canSend(LanvirioMod.HeldRelicPayload.TYPE)) {
            pending = 20;
            ClientPlayNetworking.send(new LanvirioMod.HeldRelicPayload());
        }
        return true;
    }

    /**
     * Runs on the reply. pending is cleared even when the checks below refuse to start the
     * sequence.
     */
    public static void accept() {
        pending = 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || WorldCinematic.active() || LanvirioClient.dead || mc.player.isSpectator()) return;
        age = 0;
        accepted++;
        // The render state is resolved once here and reused by every render() call until reset()
        // clears it.
        mc.getItemModelResolver().updateForLiving(
                ITEM, new ItemStack(LanvirioContent.RELIC), ItemDisplayContext.FIXED, mc.player);
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.85F, 0.35F));
    }

    public static void tick() {
        if (pending > 0) pending--;
        if (!active()) return;
        if (Minecraft.getInstance().player == null || WorldCinematic.active() || LanvirioClient.dead) {
            reset();
            return;
        }
        // The sequence lasts 55 ticks (0..54). The heartbeat plays at the midpoint, tick 27, while
        // the item is being absorbed.
        if (++age > 54) reset();
        else if (age == 27) Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_HEARTBEAT, 1.2F, 0.28F));
    }

    public static boolean animated(ItemStack stack) {
        return stack.is(LanvirioContent.RELIC) || stack.is(LanvirioContent.HEART_SHARD)
                || stack.is(LanvirioContent.SOUL_BINDING);
    }

    public static void idle(PoseStack pose, ItemStack stack, float partial) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !animated(stack)) return;
        double t = player.tickCount + partial;
        double amplitude = stack.is(LanvirioContent.HEART_SHARD) ? 0.012D : 0.007D;
        pose.translate(0.0D, Math.sin(t * 0.075D) * amplitude, 0.0D);
        pose.rotate(new org.joml.Quaternionf().rotationZ((float) (Math.sin(t * 0.045D) * 0.012D)));
    }

    /**
     * The hand drops to -0.55 over the first 12 ticks, stays down until tick 40, and is back by
     * 54, when tick() ends the sequence.
     */
    public static double handOffset(float partial) {
        if (!active()) return 0.0D;
        return -0.55D * SceneMotion.ease((age + partial) / 12.0F)
                * (1.0D - SceneMotion.ease((age + partial - 40.0F) / 14.0F));
    }

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes, int light) {
        if (!active()) return;
        double t = age + partial;
        double enter = SceneMotion.ease(t / 16.0D);
        double absorb = SceneMotion.ease((t - 25.0D) / 11.0D);
        // From t = 36 the scale is zero, so nothing is submitted and frames only counts frames
        // actually drawn.
        if (absorb >= 1.0D) return;
        LocalPlayer p = Minecraft.getInstance().player;
        // Mirrors the entry path for left-handed players.
        int side = p != null && p.getMainArm() == HumanoidArm.LEFT ? -1 : 1;
        pose.pushPose();
        pose.translate(side * 0.46D * (1.0D - enter), -0.42D + 0.42D * enter, -0.9D - 0.22D * enter);
        pose.rotate(new org.joml.Quaternionf().rotationXYZ(
                (float) (-0.2D * (1.0D - enter)),
                (float) (0.35D * Math.sin(t * 0.075D)),
                (float) (side * -0.3D * (1.0D - enter))));
        // Scale grows from 0.36 to 0.50 while entering, then shrinks to zero during absorb (t 25
        // to 36).
        float scale = (float) ((0.36D + 0.14D * enter) * (1.0D - absorb));
        pose.scale(scale, scale, scale);
        ITEM.submit(pose, nodes, light, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        frames++;
    }

    public static void hud(GuiGraphicsExtractor g, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || WorldCinematic.active() || mc.gui.hud.isHidden() || mc.gui.screen() != null) return;
        if (!active()) {
            if (mc.player.getMainHandItem().is(LanvirioContent.RELIC) && LanvirioClient.active
                    && !LanvirioClient.dead) {
                // Full lives (5 or more) take precedence over the purchase cooldown message.
                String key = LanvirioClient.lives >= 5 ? "lanvirio.relic.full"
                        : LanvirioClient.purchaseCooldownUntil > System.currentTimeMillis()
                            ? "lanvirio.relic.cooldown" : "lanvirio.relic.use";
                g.centeredText(mc.font, LanvirioClient.tr(key), g.guiWidth() / 2, g.guiHeight() - 65, 0xFFC8B4C8);
            }
            return;
        }
        double t = age + partial;
        double u = SceneMotion.ease((t - 32.0D) / 17.0D);
        // Alpha fades in over t 25 to 30 and out over t 49 to 54, ending with the sequence.
        double a = SceneMotion.ease((t - 25.0D) / 5.0D) * (1.0D - SceneMotion.ease((t - 49.0D) / 5.0D));
        int targetY = mc.player.getActiveEffects().isEmpty() ? 10 : 62;
        double cx = g.guiWidth() / 2.0D;
        double cy = g.guiHeight() / 2.0D;
        // The heart moves from the screen centre at u = 0 to 14.5 px left of the right edge at u =
        // 1. targetY is lower when status effects are shown, so the heart clears their icons. The
        // sine term raises the midpoint by 30 px, so the path arcs.
        double x = cx + (g.guiWidth() - 14.5D - cx) * u;
        double y = cy + (targetY + 4.5D - cy) * u - Math.sin(Math.PI * u) * 30.0D;
        // Shrinks from 23 px to 9 px along the flight.
        int size = (int) Math.round(23.0D - 14.0D * u);
        if (a > 0.01D) g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART,
                (int) x - size / 2, (int) y - size / 2, size, size, (((int) (255.0D * a)) << 24) | 0x00FFFFFF);
        if (t > 25.0D && t < 40.0D) {
            for (int i = 0; i < 8; i++) {
                // Eight dots converge on the centre: radius 30 px at t = 25, shrinking to 0 at t =
                // 40.
                double radius = (40.0D - t) * 2.0D;
                double angle = i * Math.PI / 4.0D + t * 0.02D;
                int xx = (int) (cx + Math.cos(angle) * radius);
                int yy = (int) (cy + Math.sin(angle) * radius);
                g.fill(xx, yy, xx + 1, yy + 1, 0xB0E9B7C8);
            }
        }
        if (t > 28.0D && t < 48.0D) g.centeredText(mc.font, LanvirioClient.tr("lanvirio.relic.gained"),
                g.guiWidth() / 2, g.guiHeight() / 2 + 29, 0xFFE8BDC9);
    }
}
