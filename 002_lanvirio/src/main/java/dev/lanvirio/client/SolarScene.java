package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.CinematicPayload;
import dev.lanvirio.LanvirioContent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SolarScene {
	private static CinematicPayload.Frame anchor;
	private static Vec3 target;
	private static Vec3 rightWrist = new Vec3(0.10, 1.04, 0.34);
	private static Vec3 launch;
	private static int targetId;
	private static int frames;
	private static final Map<Object, Boolean> TARGET_STATES =
			Collections.synchronizedMap(new WeakHashMap<>());
	private static final ModelPart SHAFT = box(-0.32F, -0.32F, -5, 0.64F, 0.64F, 10);
	private static final ModelPart TIP = box(-0.80F, -0.80F, 4.7F, 1.6F, 1.6F, 1.6F);
	private static final ModelPart FEATHER = feather();
	private static final ModelPart TORSO = torsoModel();
	private static final Identifier WOOD = Identifier.withDefaultNamespace("textures/block/oak_planks.png");
	private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/block/white_concrete.png");
	private static final Identifier IRON = Identifier.withDefaultNamespace("textures/block/iron_block.png");

	private SolarScene() {
	}

	public static int frames() {
		return frames;
	}

	public static void begin(CinematicPayload payload) {
		anchor = payload.frames().getFirst();
		targetId = payload.targetId();
		CinematicPayload.Frame f = payload.frames().getLast();
		// With a single frame there is no target position, so the target is placed 8 blocks ahead
		// along the anchor yaw. The 1.05 offset aims at the body's middle.
		target = payload.frames().size() > 1
				? new Vec3(f.x(), f.y() + 1.05, f.z())
				: world(new Vec3(0, 1.05, 8), anchor.yaw());
		rightWrist = new Vec3(0.34, 1.10, 0.40);
		launch = null;
	}

	private static double ease(double t) {
		return SceneMotion.ease(t);
	}

	private static Vec3 world(Vec3 p, double yaw) {
		double a = Math.toRadians(yaw);
		return new Vec3(anchor.x() + p.x * Math.cos(a) - p.z * Math.sin(a),
				anchor.y() + p.y, anchor.z() + p.x * Math.sin(a) + p.z * Math.cos(a));
	}

	private static double aimYaw() {
		// This is the inverse of world(): a point at local (0, 0, d) gives back the anchor yaw,
		// with yaw 0 facing +Z.
		return Math.toDegrees(Math.atan2(-(target.x - anchor.x()), target.z - anchor.z()));
	}

	private static double aimPitch() {
		// Measured from eye height 1.62 and negated, because positive pitch looks down.
		return -Math.toDegrees(Math.atan2(target.y - anchor.y() - 1.62,
				Math.hypot(target.x - anchor.x(), target.z - anchor.z())));
	}

	private static double angle(double a) {
		// Wraps an angle difference into [-180, 180) for inputs above -540, so the turn takes the
		// short way. For example, 350 gives (890 % 360) - 180 = -10.
		return (a + 540) % 360 - 180;
	}

	private static double bodyYaw(double t) {
		// Turns toward the target over ticks 70-102, then back to the start yaw over ticks
		// 151-178.
		return anchor.yaw() + angle(aimYaw() - anchor.yaw()) * ease((t - 70) / 32)
				* (1 - ease((t - 151) / 27));
	}

	public static double yawDelta(double t) {
		return 0;
	}

	public static WorldCinematic.CameraShot camera(double t) {
		double down = ease((t - 8) / 27);
		double aim = ease((t - 70) / 32);
		double settle = ease((t - 151) / 27);
		// Pitch eases down to 62 over ticks 8-35, toward the target over ticks 70-102, then back
		// to the start pitch over ticks 151-178.
		double pitch = anchor.pitch() * (1 - down) + 62 * down;
		pitch += (aimPitch() - pitch) * aim;
		pitch += (anchor.pitch() - pitch) * settle;
		// A 2-degree sine hump over ticks 110-122, left out with soft effects.
		double recoil = LanvirioClient.softEffects ? 0
				: Math.sin(Math.clamp((t - 110) / 12, 0, 1) * Math.PI) * 2;
		return new WorldCinematic.CameraShot(
				new Vec3(anchor.x(), anchor.y() + 1.62, anchor.z()),
				(float) bodyYaw(t), (float) (pitch - recoil), false);
	}

	public static SceneMotion.Limb limb(double t, boolean right, CinematicArms.ArmPose animation) {
		double side = right ? 1 : -1;
		Vec3 shoulder = new Vec3(side * 0.30, 1.30, 0.0);
		Vec3 wrist = new Vec3(side * 0.34 - animation.x() / 32,
				1.10 + animation.y() / 32, 0.40 - animation.z() / 32);
		double exit = ease((t - 150) / 27);
		wrist = wrist.add(0, -0.80 * exit, -0.12 * exit);
		Vec3 delta = wrist.subtract(shoulder);
		double reach = Math.min(delta.length(), 0.65);
		Vec3 direction = delta.normalize();
		wrist = shoulder.add(direction.scale(reach));
		Vec3 pole = new Vec3(side * 0.8, -0.45, -0.35);
		// The pole is projected off the arm direction so the elbow bends sideways and down for
		// either arm.
		Vec3 bend = pole.subtract(direction.scale(pole.dot(direction))).normalize();
		// Upper and lower arm are each 0.34 long, so the elbow sits off the shoulder-wrist
		// midpoint by sqrt(0.34² - reach²/4). The 0.65 reach cap keeps this positive: 0.1156 -
		// 0.1056 leaves about 0.01.
		Vec3 elbow = shoulder.add(direction.scale(reach * 0.5))
				.add(bend.scale(Math.sqrt(0.34 * 0.34 - reach * reach * 0.25)));
		// tick() reads this for the flame particles and the launch point, and render() reads it
		// for the held arrow from tick 48.
		if (right) rightWrist = wrist;
		return new SceneMotion.Limb(shoulder, elbow, wrist, wrist.add(direction.scale(0.09)), 0);
	}

	public static void tick(int age) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		Entity entity = mc.level.getEntity(targetId);
		// Follows the entity while it is alive; otherwise the last known position stays.
		if (entity != null && entity.isAlive()) target = entity.position().add(0, 1.05, 0);
		if (age == 50) mc.getSoundManager().play(
				SimpleSoundInstance.forUI(SoundEvents.FIRECHARGE_USE, 0.65F, 0.6F));
		if (age == 112) {
			// The launch point is fixed once, at tick 112. flight() then runs from it to the live
			// target over 14 ticks and lands at 126, where render() stops drawing and
			// targetReacting() starts.
			launch = world(rightWrist, bodyYaw(age));
			mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ARROW_SHOOT, 0.7F, 0.85F));
		}
		if (age >= 54 && age < 112 && age % 2 == 0) {
			Vec3 pos = world(rightWrist, bodyYaw(age));
			mc.level.addParticle(ParticleTypes.SMALL_FLAME, pos.x, pos.y, pos.z, 0, 0.005, 0);
		}
		if (age >= 112 && age < 126 && launch != null)
			for (int i = 0; i < 3; i++) {
				// Three sub-tick samples per tick give a denser trail.
				Vec3 pos = flight(age + i / 3.0);
				mc.level.addParticle(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 0, 0.003, 0);
			}
	}

	private static Vec3 flight(double t) {
		return launch.lerp(target, Math.clamp((t - 112) / 14, 0, 1));
	}

	public static boolean targetReacting(int id) {
		return WorldCinematic.kind() == 5
				&& !WorldCinematic.preview() && id == targetId
				&& WorldCinematic.age() >= 126 && WorldCinematic.age() < 150;
	}

	public static void markTarget(Object state, int id, boolean burning) {
		// WeakHashMap is not synchronized on its own, hence the wrapper. Entries go away once
		// their state object is collected.
		TARGET_STATES.put(state, burning && targetReacting(id));
	}

	public static boolean markedTarget(Object state) {
		// The kind check ignores entries left over from an earlier scene.
		return WorldCinematic.kind() == 5
				&& Boolean.TRUE.equals(TARGET_STATES.get(state));
	}

	public static void render(float partial, PoseStack pose,
			SubmitNodeCollector nodes, int light) {
		double t = WorldCinematic.age() + partial;
		if (t >= 126) return;
		frames++;
		WorldCinematic.CameraShot c = camera(t);
		Vec3 position;
		Vec3 direction;
		if (t < 112) {
			// Before tick 48 a fixed rest position is used instead of the tracked wrist.
			Vec3 held = t < 48 ? new Vec3(0.10, 1.04, 0.34) : rightWrist;
			position = SceneMotion.view(held, 1.62, 0, 0, c.pitch());
			// The arrow swings from pointing down and back to pointing forward over ticks 78-104.
			Vec3 aim = new Vec3(0, -0.25, -1).lerp(new Vec3(0, 0, 1), ease((t - 78) / 26)).normalize();
			direction = SceneMotion.view(held.add(aim), 1.62, 0, 0, c.pitch()).subtract(position).normalize();
		} else {
			// launch stays null until tick() reaches age 112, and a partial tick can run ahead of
			// that.
			if (launch == null) return;
			Vec3 at = flight(t);
			Vec3 toward = target.subtract(launch).normalize();
			position = viewWorld(at, c);
			direction = viewWorld(at.add(toward), c).subtract(position).normalize();
		}
		pose.pushPose();
		pose.translate(position.x, position.y, position.z);
		// The models are built along +Z, so this turns +Z onto the flight direction.
		pose.rotate(new Quaternionf().rotationTo(new Vector3f(0, 0, 1),
				new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)));
		double charge = ease((t - 48) / 25);
		int tint = 0xff000000 | (charge > 0.2 ? 0xffd285 : 0xffffff);
		// Once charged, a fixed light value replaces the world light and the tint warms.
		int lit = charge > 0.2 ? 0x00f000f0 : light;
		draw(SHAFT, pose, nodes, WOOD, lit, tint);
		draw(TIP, pose, nodes, IRON, lit, tint);
		draw(FEATHER, pose, nodes, WHITE, lit, tint);
		pose.popPose();
	}

	public static void torso(float partial, PoseStack pose,
			SubmitNodeCollector nodes, Identifier skin, int light) {
		double t = WorldCinematic.age() + partial;
		if (t > 95) return;
		WorldCinematic.CameraShot c = camera(t);
		Vec3 p = SceneMotion.view(new Vec3(0, 1.43, -0.04), 1.62, 0, 0, c.pitch());
		pose.pushPose();
		pose.translate(p.x, p.y, p.z);
		pose.rotate(new Quaternionf().rotationX((float) Math.toRadians(180 + c.pitch())));
		draw(TORSO, pose, nodes, skin, light, 0xffffffff);
		pose.popPose();
	}

	private static Vec3 viewWorld(Vec3 p, WorldCinematic.CameraShot camera) {
		Vec3 d = p.subtract(camera.position());
		double a = Math.toRadians(camera.yaw());
		// Rotates the offset by the inverse camera yaw into camera space. No eye offset is added
		// because the offset is already measured from the camera.
		return SceneMotion.view(new Vec3(
				d.x * Math.cos(a) + d.z * Math.sin(a), d.y,
				-d.x * Math.sin(a) + d.z * Math.cos(a)), 0, 0, 0, camera.pitch());
	}

	public static void overlay(GuiGraphicsExtractor g, double t) {
		int w = g.guiWidth(), h = g.guiHeight();
		// Starts at 0.5, so the two bars meet and cover the whole screen, then open over 13 ticks.
		double blink = (1 - ease(t / 13)) * 0.5;
		double fade = 1 - ease((t - 150) / 30);
		double ignite = ease((t - 38) / 13) * (1 - ease((t - 70) / 16));
		if (blink > 0) {
			int lid = (int) Math.ceil(h * blink);
			g.fill(0, 0, w, lid, 0xff110907);
			g.fill(0, h - lid, w, h, 0xff110907);
		}
		WorldCinematic.vignette(g, w, h, fade * (0.28 + 0.3 * ignite), 0x441905);
		if (ignite > 0.001) {
			double burst = ease((t - 47) / 17);
			int x = w / 2, y = (int) (h * 0.57);
			int size = 24 + (int) (burst * 8);
			CinematicAccents.halo(g, x, y, 42 + 55 * burst,
					ignite * (LanvirioClient.softEffects ? 0.18 : 0.38), 0xffac3b);
			g.blit(RenderPipelines.GUI_TEXTURED,
					LanvirioContent.id("textures/gui/heart_life.png"),
					x - size / 2, y - size / 2, 0, 0, size, size, 16, 16, 16, 16,
					color(ignite, 0xffd174));
			for (int i = 0; i < 12; i++) {
				double a = i * Math.PI / 6;
				int r = (int) (18 + 40 * burst);
				int px = x + (int) (Math.cos(a) * r), py = y + (int) (Math.sin(a) * r);
				g.fill(px, py, px + 2, py + 2, color(ignite * (1 - burst) * 0.8, 0xffda86));
			}
		}
		// Peaks at 1 at tick 126, the impact, and is 0 more than 10 ticks away from it.
		double strike = Math.max(0, 1 - Math.abs(t - 126) / 10);
		if (!LanvirioClient.softEffects)
			WorldCinematic.vignette(g, w, h, strike * 0.35, 0xffb34b);
		if (t > 150) g.centeredText(Minecraft.getInstance().font,
				LanvirioClient.tr("lanvirio.solar.awaken"), w / 2, (int) (h * 0.79),
				color(ease((t - 150) / 6) * fade, 0xffe1a6));
	}

	private static int color(double a, int rgb) {
		// Alpha is clamped to 0-1 and placed in the top byte, so rgb must carry no alpha bits.
		return ((int) (Math.clamp(a, 0, 1) * 255)) << 24 | rgb;
	}

	private static void draw(ModelPart part, PoseStack pose,
			SubmitNodeCollector nodes, Identifier texture, int light, int tint) {
		nodes.submitModelPart(part, pose, RenderTypes.entityCutout(texture), light,
				OverlayTexture.NO_OVERLAY, null, tint);
	}

	private static ModelPart box(float x, float y, float z, float w, float h, float d) {
		return bake(CubeListBuilder.create().texOffs(0, 0).addBox(x, y, z, w, h, d));
	}

	private static ModelPart feather() {
		return bake(CubeListBuilder.create()
				.texOffs(0, 0).addBox(-1.6F, -0.2F, -4.8F, 3.2F, 0.4F, 2.5F)
				.addBox(-0.2F, -1.6F, -4.8F, 0.4F, 3.2F, 2.5F));
	}

	private static ModelPart torsoModel() {
		MeshDefinition mesh = new MeshDefinition();
		// The second box is inflated by 0.08 as the outer skin layer over the same area.
		mesh.getRoot().addOrReplaceChild("chest", CubeListBuilder.create()
				.texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4)
				.texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, new CubeDeformation(0.08F)),
				PartPose.ZERO);
		// The torso uses the 64×64 skin texture layout.
		return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("chest");
	}

	private static ModelPart bake(CubeListBuilder cubes) {
		MeshDefinition mesh = new MeshDefinition();
		mesh.getRoot().addOrReplaceChild("arrow", cubes, PartPose.ZERO);
		// Arrow textures are sampled as 16×16.
		return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("arrow");
	}
}
