/*
 * Runs a client-side cinematic from a payload the caller passes to start, keeping all progress in
 * shared static fields that tick, camera and render read. The forge kinds never become the current
 * scene; they only start a short side animation drawn at the screen edge while no scene runs. For
 * any other kind, tick advances the age, plays timed sounds and, for a non-preview rewind, pins
 * the player to the recorded path. The camera and overlays are derived from the same age each
 * frame. A scene ends only after its timeline duration has passed and release has been called, or
 * at once when the player is gone.
 */
package dev.lanvirio.client;

import dev.lanvirio.CinematicPayload;
import dev.lanvirio.LanvirioContent;
import dev.lanvirio.SceneTimeline;
import dev.lanvirio.item.CinematicHeartItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * The cinematic's client state: the kind currently being performed and how long it has been going.
 */
public final class WorldCinematic {
    /**
     * Every shot built in this class sets detached to false; shots from SolarScene and BedWake are
     * passed through as they come.
     */
    public record CameraShot(Vec3 position, float yaw, float pitch, boolean detached) { }

    /**
     * Null means no performance is running; most getters and the per-frame methods return early or
     * give neutral values on null.
     */
    private static CinematicPayload scene;
    /**
     * Ticks since start, advanced only by tick while the game is not paused.
     */
    private static int age;
    /**
     * Minus one when no forge animation is running; otherwise counts up independently of any scene
     * until it passes 64.
     */
    private static int forgeAge = -1;
    private static int forgeKind;
    /**
     * Minus one when idle; counts 0 to 18 while the hands slide back in after a preview.
     */
    private static int handReturnAge = -1;
    /**
     * Without this flag a scene that reaches its duration keeps running, frozen on its last frame,
     * because camera and render clamp their time to the duration.
     */
    private static boolean released;
    private static boolean preview;
    // Frozen when a scene starts, so a settings change mid-scene does not alter the wake.
    private static boolean classicWake;

    private WorldCinematic() {
    }

    public static boolean active() {
        return scene != null;
    }

    public static boolean hideHud() {
        return active() || LanvirioClient.menuOpen();
    }

    public static int kind() {
        return scene == null ? -1 : scene.kind();
    }

    public static int age() {
        return age;
    }

    /**
     * The performance clock at fractional precision. For kind 4 it counts from tick 170, once the
     * stairs vision is over.
     */
    public static double motionAge(float partial) {
        // The result is clamped at zero, so the clock holds at zero for the whole climb instead of
        // going negative.
        return Math.max(0f, age + partial - (kind() == SceneTimeline.STAIRS ? SceneTimeline.STAIR_CLIMB_TICKS : 0));
    }

    public static int variation() {
        return scene == null ? 0 : scene.variation();
    }

    /**
     * The waking position the scene uses, frozen at {@link #start}; outside a scene, the current
     * setting.
     */
    public static boolean classicWake() {
        return active() ? classicWake : CinematicSettings.classicWake;
    }

    public static void start(CinematicPayload payload) {
        // A forge payload leaves any running scene untouched and only restarts the side animation.
        if (payload.kind() == SceneTimeline.FORGE_HEART || payload.kind() == SceneTimeline.FORGE_RELIC) {
            forgeAge = 0;
            forgeKind = payload.kind();
            return;
        }
        // Clears all per-scene state left by a previous scene, including a forge animation still
        // in flight.
        scene = payload;
        age = 0;
        released = false;
        forgeAge = -1;
        handReturnAge = -1;
        classicWake = CinematicSettings.classicWake;
        BedWake.begin(payload);
        // Always cleared here; startPreview sets it again after this call returns.
        preview = false;
        CinematicArms.begin(payload.kind() == SceneTimeline.REWIND);
        StairsVision.begin();
        if (payload.kind() == SceneTimeline.SOLAR) {
            SolarScene.begin(payload);
        }
        CinematicHeartItem.beginScene(payload.kind() == SceneTimeline.REWIND);
        // Close whatever screen is open.
        Minecraft.getInstance().gui.setScreen(null);
    }

    public static void release() {
        released = true;
    }

    /**
     * Enters the cinematic director with a scene built locally, without touching a bed.
     *
     * @return false if there is no player, a performance is already running, the player is dead or
     *         spectating, or the kind cannot be previewed
     */
    public static boolean startPreview(int kind, int variation) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null || active() || LanvirioClient.dead || p.isSpectator()) return false;
        // Only these four kinds build a scene that a lone starting frame can drive.
        if (kind != SceneTimeline.REBIRTH && kind != SceneTimeline.REWIND
                && kind != SceneTimeline.STAIRS
                && kind != SceneTimeline.SOLAR) return false;
        // The payload holds a single frame taken from the player's current position and rotation,
        // so every lookup of the path returns this one frame.
        start(new CinematicPayload(kind, variation,
                List.of(new CinematicPayload.Frame(p.getX(), p.getY(), p.getZ(),
                        p.getYRot(), p.getXRot()))));
        // Released at once, so the scene ends by itself when its timeline runs out.
        preview = true;
        released = true;
        return true;
    }

    public static boolean preview() {
        return preview;
    }

    public static void stopPreview() {
        // Does nothing outside a preview, so a real performance cannot be ended this way.
        if (preview) {
            reset();
            // The hands come back in instead of snapping into place.
            handReturnAge = 0;
        }
    }

    public static void reset() {
        scene = null;
        forgeAge = -1;
        age = 0;
        released = false;
        preview = false;
        handReturnAge = -1;
        CinematicArms.end();
        CinematicHeartItem.endScene();
        SolarScene.reset();
        BedWake.reset();
    }

    /** Ramps from 0 to 1 over the scene's last 14 ticks; 0 with no scene. */
    public static double handBlend(float partial) {
        // The eased argument is 0 at duration minus 14 and 1 at the duration; seven ticks before
        // the end it is 0.5.
        return scene == null ? 0.0 : smooth((age + partial - (SceneTimeline.duration(kind()) - 14)) / 14.0f);
    }

    public static boolean returningHands() {
        return handReturnAge >= 0;
    }

    public static double handReturnOffset(float partial) {
        if (handReturnAge < 0) return 0.0;
        // The eased argument runs from 0 to 1 over 18 ticks, and the offset is minus 1.15 times
        // one minus the eased value.
        return -1.15 * (1.0 - smooth((handReturnAge + partial) / 18.0f));
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // While paused, every counter below stands still.
        if (mc.isPaused()) return;
        // The counter runs through 18 and is cleared on the tick it reaches 19.
        if (handReturnAge >= 0 && ++handReturnAge > 18) handReturnAge = -1;
        if (forgeAge >= 0) {
            // The chime at 26 lands when the gathering motes in forge finish converging and its
            // ring starts to spread.
            if (++forgeAge > 64) forgeAge = -1;
            else if (forgeAge == 26) chime(1.15f, 0.28f);
        }
        if (scene == null) return;
        // Incremented before anything else, so the first tick after start sees age 1.
        age++;
        // With no local player left, the scene is dropped at once, released or not.
        if (mc.player == null) {
            reset();
            return;
        }
        if (kind() == SceneTimeline.SOLAR) SolarScene.tick(age);
        if (kind() == SceneTimeline.STAIRS) {
            if (age < SceneTimeline.STAIR_CLIMB_TICKS) StairsVision.tick(age);
            // When the climb ends, the arms restart in their non-rewind mode for the rest of the
            // performance.
            if (age == SceneTimeline.STAIR_CLIMB_TICKS) CinematicArms.begin(false);
        }

        // Pin the player to the recorded path while the scene runs.
        if (kind() == SceneTimeline.REWIND && !preview) {
            // Skipped for previews, whose payload holds only the starting frame.
            CinematicPayload.Frame f = scene.at(SceneTimeline.travel(age));
            mc.player.setPos(f.x(), f.y(), f.z());
            mc.player.setYRot(f.yaw());
            mc.player.setXRot(f.pitch());
            mc.player.setDeltaMovement(Vec3.ZERO);
        }

        // A wooden click each time the clock hand passes a twelfth of a turn.
        if (kind() == SceneTimeline.REWIND && age > 24 && age <= 110) {
            // Multiplying by 6 over pi counts twelfths of a full turn, since one twelfth is pi
            // over 6; an angle of 0.5 gives index 0 and 0.6 gives 1, so moving between them plays
            // one click.
            int now = (int) Math.floor(Clockwork.angle(age) * 6.0 / Math.PI);
            int before = (int) Math.floor(Clockwork.angle(age - 1) * 6.0 / Math.PI);
            if (now != before) mc.getSoundManager().play(SimpleSoundInstance
                .forUI(SoundEvents.WOODEN_BUTTON_CLICK_OFF, 0.65f, 0.06f));
        }

        // Uses the stairs-shifted clock, so the heartbeats and chime below fall at the same points
        // after the climb as in the other kinds.
        int performed = (int) motionAge(0f);
        // Heartbeat sounds on the beat ticks of the performance.
        if (kind() != SceneTimeline.SOLAR && (performed == 24 || performed == 31
                || performed == 47 || performed == 54)) {
            // The second argument of forUI is the pitch; beats 24 and 54 are even and play at
            // 0.72, while 31 and 47 play at 0.6.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_HEARTBEAT,
                performed % 2 == 0 ? 0.72f : 0.6f, 0.32f));
        }
        // A chime when the soul breaks free.
        if (kind() != SceneTimeline.SOLAR && performed == (kind() == SceneTimeline.REWIND ? 108 : 46)) {
            chime(0.8f, 0.24f);
        }
        // Breaking glass for the first variation.
        if (kind() != SceneTimeline.SOLAR && variation() == 1 && (age == 20 || age == 97)) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GLASS_BREAK,
                age == 20 ? 0.48f : 0.8f, 0.12f));
        }
        // Both conditions are needed; a scene that is never released stays active past its
        // duration.
        if (age >= SceneTimeline.duration(kind()) && released) reset();
    }

    private static void chime(float pitch, float volume) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance
            .forUI(SoundEvents.AMETHYST_BLOCK_CHIME, pitch, volume));
    }

    public static CameraShot camera(float partial) {
        // Callers get null whenever there is no scene or no local player.
        if (scene == null || Minecraft.getInstance().player == null) return null;
        // Capped at the duration, so a held scene keeps its final shot.
        double t = Math.min(age + partial, SceneTimeline.duration(kind()));

        if (kind() == SceneTimeline.SOLAR) {
            return SolarScene.camera(t);
        }

        if (kind() == SceneTimeline.REWIND) {
            CinematicPayload.Frame f = scene.at(SceneTimeline.travel(t));
            // The shake swells and fades with the sine of the travel fraction and then fades away
            // over the 15 ticks after tick 96; soft effects zero it out entirely.
            double wave = Math.sin(SceneTimeline.travel(t) * Math.PI) * (1.0 - smooth((t - 96.0) / 15.0));
            double tremor = LanvirioClient.softEffects ? 0.0 : Math.sin(t * 0.29) * wave;
            // 1.62 lifts the recorded feet position to a standing player's eye height.
            return new CameraShot(new Vec3(f.x(), f.y() + 1.62 + tremor * 0.009,
                f.z()), f.yaw() + (float) (tremor * 0.70), f.pitch() + (float) (tremor * 0.45),
                false);
        }
        // During the climb the camera holds the first frame with a level pitch.
        if (kind() == SceneTimeline.STAIRS && t < SceneTimeline.STAIR_CLIMB_TICKS) {
            CinematicPayload.Frame f = scene.frames().getFirst();
            return new CameraShot(new Vec3(f.x(), f.y() + 1.62, f.z()), f.yaw(), 0f, false);
        }
        // After the climb the clock restarts at zero, so the motion below plays the same timing as
        // in the other kinds.
        if (kind() == SceneTimeline.STAIRS) t = Math.max(0.0, t - SceneTimeline.STAIR_CLIMB_TICKS);

        if (BedWake.active()) return BedWake.camera(t);

        CinematicPayload.Frame f = scene.frames().getFirst();
        double yaw = f.yaw() + SceneMotion.glance(t);
        double lean = SceneMotion.forward(t);
        // Moves the eye along the recorded facing, where forward in the game's convention is minus
        // sine and plus cosine of the yaw; at yaw 0 a lean of 0.3 adds 0.3 to z.
        Vec3 pos = new Vec3(f.x() - Math.sin(Math.toRadians(f.yaw())) * lean,
            f.y() + SceneMotion.height(t),
            f.z() + Math.cos(Math.toRadians(f.yaw())) * lean);
        // The recorded pitch, clamped, is blended back in as the scene ends.
        float pitch = (float) (SceneMotion.pitch(t)
            + Math.clamp(f.pitch(), -25.0f, 25.0f) * smooth((t - 156.0) / 20.0));
        return new CameraShot(pos, (float) yaw, pitch, false);
    }

    public static void pose(PlayerModel model, int id) {
    }

    public static void render(GuiGraphicsExtractor g, float partial) {
        int w = g.guiWidth(), h = g.guiHeight();
        // The forge animation is drawn only while no scene runs, although its counter keeps
        // advancing underneath one.
        if (scene == null) {
            if (forgeAge >= 0) forge(g, w, h, partial);
            return;
        }
        double t = Math.min(age + partial, SceneTimeline.duration(kind()));

        if (kind() == SceneTimeline.SOLAR) {
            SolarScene.overlay(g, t);
            return;
        }
        if (kind() == SceneTimeline.STAIRS && t < SceneTimeline.STAIR_CLIMB_TICKS) {
            StairsVision.overlay(g, StairMotion.time(t));
            return;
        }
        if (kind() == SceneTimeline.STAIRS) t = Math.max(0.0, t - SceneTimeline.STAIR_CLIMB_TICKS);
        // Overlay strength, falling from 1 to 0 as the scene ends.
        double fade = 1.0 - smooth((t - (kind() == SceneTimeline.REWIND ? 116 : 158)) / 22.0);

        // Stairs scenes past their climb fall through to rebirth along with rebirth itself.
        if (kind() == SceneTimeline.REWIND) rewind(g, w, h, t, fade);
        else rebirth(g, w, h, t, fade);
    }

    private static void rebirth(GuiGraphicsExtractor g, int w, int h, double t, double fade) {
        // The dark lifts as the eyes start to open.
        double dark = 1.0 - smooth((t - 29.0) / 21.0);
        // Nearly opaque at first (alpha 0.96), then clearing as dark falls to zero.
        g.fill(0, 0, w, h, color(0.96 * dark, 0x09070F));
        vignette(g, w, h, fade * 0.70, SceneAtmosphere.dark(variation()));
        SceneAtmosphere.render(g, t, fade * 0.65, variation());

        // Eyelids open from top and bottom, slightly deeper toward the sides, with a blink near tick 53.
        double aperture = smooth((t - 36.0) / 30.0);
        if (aperture < 1.0) {
            double blink = LanvirioClient.softEffects
                ? 0.0 : Math.max(0.0, 1.0 - Math.abs(t - 53.0) / 4.0) * 0.11;
            // Lids are drawn in three-pixel columns; edge is 0 at the centre and 0.12 at either
            // side, and the clamp at 0.50 lets the top and bottom lids at most meet in the middle.
            for (int x = 0; x < w; x += 3) {
                double edge = Math.pow(Math.abs((x - w * 0.5) / (w * 0.5)), 2.0) * 0.12;
                int lid = (int) (h * Math.clamp((1.0 - aperture) * (0.50 + edge) + blink, 0.0, 0.50));
                g.fill(x, 0, Math.min(w, x + 3), lid, 0xFF07060C);
                g.fill(x, h - lid, Math.min(w, x + 3), h, 0xFF07060C);
            }
        }
        // In stairs the soul starts fully visible; otherwise it fades in over 10 ticks, and in
        // every case it fades out from tick 58.
        double soul = (kind() == SceneTimeline.STAIRS ? 1.0 : smooth(t / 10.0)) * (1.0 - smooth((t - 58.0) / 20.0));
        double beat = Math.max(pulse(t, 24.0, 4.0),
            Math.max(pulse(t, 31.0, 3.0), Math.max(pulse(t, 47.0, 4.0), pulse(t, 54.0, 3.0))));
        double repair = kind() == SceneTimeline.STAIRS ? 1.0 : smooth((t - 15.0) / 28.0);
        int size = (int) (40 + 4 * beat);
        int cx = w / 2, cy = (int) (h * 0.47);
        // At zero repair the two halves sit 13 pixels apart and offset 3 pixels vertically in
        // opposite directions, closing to a joined heart as repair reaches 1.
        int split = (int) ((1.0 - repair) * 13.0);
        if (soul > 0.001) {
            CinematicAccents.halo(g, cx, cy, 54.0 + beat * 9.0, soul * (0.19 + 0.09 * beat), 0xB75070);
            double aura = soul * (0.06 + 0.06 * beat);
            for (int i = 3; i > 0; i--) ring(g, cx, cy, 25 + i * 5 + beat * 4.0, 48, 0.0, 1,
                color(aura, 0xD781A5));
            heart(g, cx - size / 2 - split, cy - size / 2 + (int) (3.0 * (1.0 - repair)), size, 0,
                soul);
            heart(g, cx + split, cy - size / 2 - (int) (3.0 * (1.0 - repair)), size, 8, soul);
            for (int i = 0; i < 12; i++) {
                double a = i * 2.399 + 0.16 * repair;
                // Twelve sparks spiral in from a radius of 51 down to 9 as repair rises, and their
                // opacity peaks halfway through the repair.
                double r = 9.0 + 42.0 * (1.0 - repair);
                double opacity = soul * Math.sin(repair * Math.PI);
                int x = (int) (cx + Math.cos(a) * r), y = (int) (cy + Math.sin(a) * r * 0.7);
                g.fill(x, y, x + 2, y + 2, color(opacity * 0.7, i % 3 == 0 ? 0xFFE0B1 : 0xC877A6));
            }
            // A ring spreads out from the heart on the two main beats.
            for (int tick : new int[]{24, 47}) {
                double p = (t - tick) / 18.0;
                if (p > 0.0 && p < 1.0) ring(g, cx, cy, 25.0 + 30.0 * smooth(p), 64, 0.05, 1,
                    color(soul * (1.0 - p) * 0.33, 0xEAC0C9));
            }
        }
        bars(g, w, h, fade * 0.022);
        // The caption fades in over the 10 ticks after tick 142 and is scaled by the scene fade.
        if (t > 142.0) caption(g, w, h, "lanvirio.cinema.awake", smooth((t - 142.0) / 10.0) * fade);
    }

    /** Draws the mended heart with its halo at the given opacity. */
    static void collectedSoul(GuiGraphicsExtractor g, double opacity) {
        // Near-zero opacity draws nothing.
        if (opacity <= 0.001) return;
        int cx = g.guiWidth() / 2;
        int cy = (int) (g.guiHeight() * 0.47);
        int size = 40;
        CinematicAccents.halo(g, cx, cy, 58.0, opacity * 0.25, 0xB75070);
        heart(g, cx - size / 2, cy - size / 2, size, 0, opacity);
        heart(g, cx, cy - size / 2, size, 8, opacity);
    }

    private static void rewind(GuiGraphicsExtractor g, int w, int h, double t, double fade) {
        // The overlay eases in over the first 9 ticks.
        double enter = smooth(t / 9.0);
        double travel = SceneTimeline.travel(t);
        double pull = Math.sin(travel * Math.PI);
        double beat = Math.max(pulse(t, 31.0, 8.0), pulse(t, 54.0, 9.0));
        int dark = SceneAtmosphere.dark(variation()), light = SceneAtmosphere.light(variation());

        g.fill(0, 0, w, h, color(enter * fade * (0.07 + pull * 0.05), dark));
        vignette(g, w, h, fade * (0.78 + pull * 0.10 + beat * 0.06), dark);
        SceneAtmosphere.render(g, t, enter * fade, variation());
        bars(g, w, h, enter * fade * 0.032);
        // Streaks drawn inward from the screen edges while the journey pulls.
        if (!LanvirioClient.softEffects) for (int i = 0; i < 18; i++) {
            double a = i * Math.PI / 9.0 + 0.13;
            // Each streak cycles through p from 0 to 1, offset by 0.173 per index, moving inward
            // from 0.98 to 0.75 of its edge radius and brightest mid-cycle.
            double p = (t * 0.018 + i * 0.173) % 1.0;
            double r = 0.98 - p * 0.23;
            double x = w * 0.5 + Math.cos(a) * w * 0.66 * r;
            double y = h * 0.5 + Math.sin(a) * h * 0.66 * r;
            stroke(g, x, y, x - Math.cos(a) * w * 0.045 * pull, y - Math.sin(a) * h * 0.045 * pull,
                1.0, color(pull * fade * 0.24 * Math.sin(p * Math.PI),
                    i % 4 == 0 ? light : 0x78579E));
        }
        // The rupture: a halo and a widening ring above the centre, with a short flash.
        double rupture = smooth((t - 102.0) / 6.0) * (1.0 - smooth((t - 115.0) / 13.0));
        if (rupture > 0.0) {
            CinematicAccents.halo(g, w * 0.5, h * 0.31, Math.min(w, h)
                * (0.16 + 0.22 * smooth((t - 102.0) / 24.0)), rupture * fade * 0.26, light);
            double radius = 20.0 + smooth((t - 102.0) / 24.0) * Math.min(w, h) * 0.75;
            ring(g, w * 0.5, h * 0.31, radius, 92, -t * 0.012, 2, color(rupture * fade * 0.32, light));
            // A short flash peaking at tick 109, lasting five ticks either side.
            if (!LanvirioClient.softEffects) g.fill(0, 0, w, h,
                color(pulse(t, 109.0, 5.0) * 0.18, 0x1A0B29));
        }
        // Variation 3 swaps in a different caption key.
        if (t > 118.0) caption(g, w, h, variation() == 3 ? "lanvirio.cinema.stairs"
            : "lanvirio.cinema.recall", smooth((t - 118.0) / 7.0) * fade);
    }

    private static void forge(GuiGraphicsExtractor g, int w, int h, float partial) {
        // The overall alpha eases in over 9 ticks and out from tick 46; gather completes at tick
        // 26.
        double t = forgeAge + partial, a = smooth(t / 9.0) * (1.0 - smooth((t - 46.0) / 18.0)),
            gather = smooth(t / 26.0);
        // Centred 40 pixels from the right edge; the icon swells by up to 8 pixels around tick 27.
        int cx = w - 40, cy = h / 2, size = (int) (24 + 8 * pulse(t, 27.0, 7.0));
        for (int i = 0; i < 8; i++) {
            // Eight motes at 45 degree steps draw in from a radius of 34 to 14 and fade as they
            // gather.
            double angle = i * Math.PI / 4.0, r = 14.0 + (1.0 - gather) * 20.0;
            int x = (int) (cx + Math.cos(angle) * r), y = (int) (cy + Math.sin(angle) * r);
            g.fill(x, y, x + 2, y + 2, color(a * (1.0 - gather), i % 2 == 0 ? 0xB299E9 : 0xE6CA9B));
        }
        if (t > 26.0) ring(g, cx, cy, 18.0 + (t - 26.0) * 0.65, 32, 0.0, 1,
            color(a * (1.0 - smooth((t - 26.0) / 24.0)) * 0.6, 0xD6B585));
        // A relic forge shows the relic icon; the other forge kind shows the heart shard.
        String item = forgeKind == SceneTimeline.FORGE_RELIC ? "lanvirio_relic" : "heart_shard";
        g.blit(RenderPipelines.GUI_TEXTURED, LanvirioContent.id("textures/item/" + item + ".png"),
            cx - size / 2, cy - size / 2, 0.0f, 0.0f, size, size, 16, 16, 16, 16, color(a, 0xFFFFFF));
    }

    private static void heart(GuiGraphicsExtractor g, int x, int y, int size, int u, double alpha) {
        // Draws an 8 by 16 region of the 16 by 16 texture, stretched to half of size in width, so
        // u 0 and u 8 pick the left and right halves of the heart.
        g.blit(RenderPipelines.GUI_TEXTURED,
            LanvirioContent.id("textures/gui/heart_life.png"), x, y, u, 0.0f, size / 2, size, 8, 16, 16, 16,
            color(alpha, 0xFFFFFF));
    }

    private static void caption(GuiGraphicsExtractor g, int w, int h, String key, double a) {
        g.centeredText(Minecraft.getInstance().font, LanvirioClient.tr(key), w / 2,
            (int) (h * 0.82), color(a * 0.85, 0xD9CFDF));
    }

    private static void bars(GuiGraphicsExtractor g, int w, int h, double amount) {
        // Letterbox bars n pixels tall at the top and bottom; an amount that rounds down to zero
        // draws none.
        int n = (int) (h * amount);
        if (n > 0) {
            g.fill(0, 0, w, n, 0xDD08060E);
            g.fill(0, h - n, w, h, 0xDD08060E);
        }
    }

    /** Draws the full-screen veil in the given colour at the given opacity. */
    public static void vignette(GuiGraphicsExtractor g, int w, int h, double opacity, int rgb) {
        FullscreenVeil.draw(g, opacity, rgb);
    }

    private static void ring(GuiGraphicsExtractor g, double x, double y, double r, int count,
                             double rotation, int size, int tint) {
        // A zero alpha byte means the ring would be invisible, so it is skipped.
        if (tint >>> 24 == 0) return;
        for (int i = 0; i < count; i++) {
            // Leaves out every sixth dot, giving the ring its gaps.
            if (i % 6 == 5) continue;
            double a = rotation + i * Math.PI * 2 / count;
            int xx = (int) Math.round(x + Math.cos(a) * r), yy = (int) Math.round(y + Math.sin(a) * r);
            g.fill(xx, yy, xx + size, yy + size, tint);
        }
    }

    private static void stroke(GuiGraphicsExtractor g, double x, double y, double xx, double yy, double width, int tint) {
        if (tint >>> 24 == 0) return;
        g.pose().pushMatrix();
        g.pose().translate((float) x, (float) y);
        // Rotating the pose lets the segment be drawn as an axis-aligned fill along x from the
        // start point, one pixel longer than the distance.
        g.pose().rotate((float) Math.atan2(yy - y, xx - x));
        g.fill(0, -(int) Math.ceil(width / 2), (int) Math.hypot(xx - x, yy - y) + 1, (int) Math.ceil(width / 2), tint);
        g.pose().popMatrix();
    }

    /**
     * A triangle of height 1 at the centre falling to 0 at width away; pulse(26, 24, 4) gives 0.5.
     */
    private static double pulse(double t, double centre, double width) { return Math.max(0.0, 1.0 - Math.abs(t - centre) / width); }
    private static double smooth(double t) { return SceneMotion.ease(t); }

    private static int color(double a, int rgb) {
        // The clamped alpha is scaled to the top byte and merged with the low 24 bits of rgb; an
        // alpha of 0.5 gives 127, or 0x7F.
        return (int) (Math.clamp(a, 0.0, 1.0) * 255.0) << 24 | rgb & 0xFFFFFF;
    }
}
