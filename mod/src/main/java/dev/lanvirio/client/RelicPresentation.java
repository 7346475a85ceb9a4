/*
 * Drives the client side of using the relic, from the held-item click, through the server's
 * acceptance, to a 55-tick animation. attack sends a request and starts a short pending countdown
 * that blocks repeat sends. accept starts the sequence by setting age to 0. tick advances age and
 * fires the heartbeat, and it resets the sequence when it ends or when the player dies, leaves or
 * a cinematic starts. The render, handOffset and hud methods read the same age plus partial tick
 * to move the item, lower the hand and fly a heart to the top right.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.LanvirioCats;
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
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.joml.Quaternionf;

public final class RelicPresentation {
    /**
     * age is -1 when idle, and 0 to 54 while the sequence runs.
     */
    private static int age = -1;
    /**
     * pending counts ticks down after a request is sent; while it is above zero no new request
     * goes out.
     */
    private static int pending;
    /**
     * accepted and frames only count up: sequences started and item frames submitted.
     */
    private static int accepted;
    private static int frames;
    /**
     * This item render state is resolved once in accept and reused every frame until reset clears
     * it.
     */
    private static final ItemStackRenderState ITEM = new ItemStackRenderState();
    private static final Identifier HEART = Identifier.withDefaultNamespace("hud/heart/hardcore_full");

    private RelicPresentation() {
    }

    public static boolean active() {
        return age >= 0;
    }

    public static int accepted() {
        return accepted;
    }

    public static int frames() {
        return frames;
    }

    public static void reset() {
        age = -1;
        pending = 0;
        ITEM.clear();
    }

    /**
     * The attack is claimed while holding the relic, and also while a request is pending or the
     * sequence is playing, so clicks in that window do not reach normal attacking.
     */
    public static boolean claimsAttack() {
        Minecraft mc = Minecraft.getInstance();
        return LanvirioClient.active && mc.player != null && !LanvirioClient.dead
                && !mc.player.isSpectator() && !WorldCinematic.active()
                && (active() || pending > 0 || mc.player.getMainHandItem().is(LanvirioContent.RELIC));
    }

    public static boolean attack() {
        if (!claimsAttack()) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        if (!active() && pending == 0 && mc.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof Cat cat) {
            // When aiming at a cat, the click gives a life to that cat instead of using the relic.
            // The result is true even if the channel cannot send, so the cat is not hit.
            if (ClientPlayNetworking.canSend(LanvirioCats.GiveLifePayload.TYPE)) {
                pending = 10;
                ClientPlayNetworking.send(new LanvirioCats.GiveLifePayload(cat.getId()));
            }
            return true;
        }
        if (!active() && pending == 0 && ClientPlayNetworking.canSend(LanvirioMod.HeldRelicPayload.TYPE)) {
            pending = 20;
            ClientPlayNetworking.send(new LanvirioMod.HeldRelicPayload());
        }
        return true;
    }

    public static void accept() {
        // pending is cleared before the guard below, so a refused start still lets the player
        // retry at once.
        pending = 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || WorldCinematic.active() || LanvirioClient.dead || mc.player.isSpectator()) {
            return;
        }
        age = 0;
        accepted++;
        // The relic model is resolved in the FIXED display context for the floating presentation.
        mc.getItemModelResolver().updateForLiving(ITEM, new ItemStack(LanvirioContent.RELIC),
                ItemDisplayContext.FIXED, mc.player);
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.85F, 0.35F));
    }

    public static void tick() {
        if (pending > 0) {
            pending--;
        }
        if (!active()) {
            return;
        }
        if (Minecraft.getInstance().player == null || WorldCinematic.active() || LanvirioClient.dead) {
            reset();
            return;
        }
        // The sequence lasts 55 ticks (0..54). The heartbeat plays at the midpoint, tick 27, while
        // the item is being absorbed. Reset happens on the tick age would become 55.
        if (++age > 54) {
            reset();
            return;
        }
        if (age == 27) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.WARDEN_HEARTBEAT, 1.2F, 0.28F));
        }
    }

    public static boolean animated(ItemStack stack) {
        return stack.is(LanvirioContent.RELIC) || stack.is(LanvirioContent.HEART_SHARD)
                || stack.is(LanvirioContent.SOUL_BINDING);
    }

    /**
     * Adds a slow bob and sway to the three animated items. With t in ticks, the bob repeats about
     * every 84 ticks (2π / 0.075), and heart shards bob higher at 0.012.
     */
    public static void idle(PoseStack pose, ItemStack stack, float partial) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !animated(stack)) {
            return;
        }
        double t = player.tickCount + partial;
        double amplitude = stack.is(LanvirioContent.HEART_SHARD) ? 0.012D : 0.007D;
        pose.translate(0D, Math.sin(t * 0.075D) * amplitude, 0D);
        pose.rotate(new Quaternionf().rotationZ((float) (Math.sin(t * 0.045D) * 0.012D)));
    }

    public static double handOffset(float partial) {
        if (!active()) {
            return 0D;
        }
        // The hand drops 0.55 as the first ease goes from 0 to 1 over ticks 0 to 12. It returns as
        // the second ease rises from tick 40 to 54.
        return -0.55D * SceneMotion.ease((age + partial) / 12F)
                * (1D - SceneMotion.ease((age + partial - 40F) / 14F));
    }

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes, int light) {
        if (!active()) {
            return;
        }
        double t = age + partial;
        // enter rises over ticks 0 to 16 and absorb over ticks 25 to 36; once absorb is complete
        // nothing is drawn.
        double enter = SceneMotion.ease(t / 16D);
        double absorb = SceneMotion.ease((t - 25D) / 11D);
        if (absorb >= 1D) {
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        int side = p != null && p.getMainArm() == HumanoidArm.LEFT ? -1 : 1;
        pose.pushPose();
        // The item starts low and off to the main-hand side, then moves to centre; side is -1 for
        // left-handed players to mirror it.
        pose.translate(side * 0.46D * (1D - enter),
                -0.42D + 0.42D * enter, -0.90D - 0.22D * enter);
        pose.rotate(new Quaternionf().rotationXYZ((float) (-0.20D * (1D - enter)),
                (float) (0.35D * Math.sin(t * 0.075D)), (float) (side * -0.30D * (1D - enter))));
        // The item scales from 0.36 to 0.50 while entering, then shrinks to zero as absorb
        // completes.
        float scale = (float) ((0.36D + 0.14D * enter) * (1D - absorb));
        pose.scale(scale, scale, scale);
        ITEM.submit(pose, nodes, light, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        frames++;
    }

    public static void hud(GuiGraphicsExtractor g, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || WorldCinematic.active() || mc.gui.hud.isHidden() || mc.gui.screen() != null) {
            return;
        }
        if (!active()) {
            if (mc.player.getMainHandItem().is(LanvirioContent.RELIC) && LanvirioClient.active
                    && !LanvirioClient.dead) {
                boolean catTarget = mc.hitResult instanceof EntityHitResult hit
                        && hit.getEntity() instanceof Cat;
                // Hint priority goes cat target first, then lives already at the maximum, then
                // purchase cooldown still running, then the plain use hint.
                String key = catTarget ? "lanvirio.cat.give_hint"
                        : LanvirioClient.lives >= LanvirioMod.MAX_LIVES ? "lanvirio.relic.full"
                        : LanvirioClient.purchaseCooldownUntil > System.currentTimeMillis()
                                ? "lanvirio.relic.cooldown" : "lanvirio.relic.use";
                g.centeredText(mc.font, LanvirioClient.tr(key), g.guiWidth() / 2, g.guiHeight() - 65, 0xFFC8B4C8);
            }
            return;
        }
        double t = age + partial;
        // u moves the heart from screen centre to the right edge over ticks 32 to 49. a fades it
        // in over ticks 25 to 30 and out over ticks 49 to 54.
        double u = SceneMotion.ease((t - 32D) / 17D);
        double a = SceneMotion.ease((t - 25D) / 5D) * (1D - SceneMotion.ease((t - 49D) / 5D));
        // The target is lower when status effects are active, at 62 instead of 10.
        int targetY = mc.player.getActiveEffects().isEmpty() ? 10 : 62;
        double cx = g.guiWidth() / 2D;
        double cy = g.guiHeight() / 2D;
        double x = cx + (g.guiWidth() - 14.5D - cx) * u;
        // Subtracting sin(πu)·30 lifts the path into an arc that peaks 30 pixels up halfway.
        double y = cy + (targetY + 4.5D - cy) * u - Math.sin(Math.PI * u) * 30D;
        // The heart shrinks from 23 to 9 pixels as it travels.
        int size = (int) Math.round(23D - 14D * u);
        if (a > 0.01D) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART, (int) x - size / 2, (int) y - size / 2,
                    size, size, ((int) (255D * a) << 24) | 0xFFFFFF);
        }
        if (t > 25D && t < 40D) {
            for (int i = 0; i < 8; i++) {
                // Eight dots spaced π/4 apart slowly rotate and close inward, from radius 30 at
                // tick 25 to 0 at tick 40.
                double radius = (40D - t) * 2D;
                double angle = i * Math.PI / 4D + t * 0.02D;
                int xx = (int) (cx + Math.cos(angle) * radius);
                int yy = (int) (cy + Math.sin(angle) * radius);
                g.fill(xx, yy, xx + 1, yy + 1, 0xB0E9B7C8);
            }
        }
        if (t > 28D && t < 48D) {
            g.centeredText(mc.font, LanvirioClient.tr("lanvirio.relic.gained"), g.guiWidth() / 2,
                    g.guiHeight() / 2 + 29, 0xFFE8BDC9);
        }
    }
}
