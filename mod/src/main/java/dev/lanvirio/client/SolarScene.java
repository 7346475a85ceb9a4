/*
 * Plays a scripted first-person cinematic in which an arrow is gripped, ignited and thrown at a
 * target entity, all keyed to a tick age read from WorldCinematic. begin seeds shared static state
 * from the payload. tick runs once per whole tick to follow the live target, play sounds, record
 * the launch point and spawn particles. render, torso and overlay run per frame from camera(age)
 * to draw the arrow, the glow effects, the chest and the screen effects. limb stores the solved
 * right wrist that render and tick read back, and reset clears the scene.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.CinematicPayload;
import dev.lanvirio.SceneTimeline;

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
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SolarScene {
	/**
	 * Local offset from the anchor's feet, in the frame used by world(): +x to the right, +y up,
	 * +z forward. It is both the wrist's starting point and the spot the hand is pulled toward to
	 * catch the arrow.
	 */
	public static final Vec3 GRIP = new Vec3(0.10, 1.04, 0.34);

	/**
	 * First payload frame; world(), the aim angles and the camera position are all measured from
	 * it, so they need begin to have run.
	 */
	private static CinematicPayload.Frame anchor;
	/**
	 * World point 1.05 above the target's feet.
	 */
	private static Vec3 target;
	/**
	 * In anchor-local space, not world space; tick converts it with world() at the throw.
	 */
	private static Vec3 rightWrist = GRIP;
	private static Vec3 launch;
	private static int targetId;
	private static int frames;
	private static double gripError;
	/**
	 * Maps renderer state objects to ticks elapsed since the hit. Weak keys let a discarded render
	 * state drop its entry.
	 */
	private static final Map<Object, Float> TARGET_STATES = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Model units along z: the shaft spans -5 to 5, the tip sits at the +z end and the feather
	 * cross near -z. render rotates +z onto the flight direction, so the tip leads.
	 */
	private static final ModelPart SHAFT = box(-0.28F, -0.28F, -5F, 0.56F, 0.56F, 10F);
	private static final ModelPart TIP = box(-0.65F, -0.65F, 4.65F, 1.3F, 1.3F, 1.65F);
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

	public static double gripError() {
		return gripError;
	}

	public static Vec3 wrist() {
		return rightWrist;
	}

	public static void begin(CinematicPayload payload) {
		// getFirst needs a non-empty frame list; the last frame is read as the target's predicted
		// position.
		anchor = payload.frames().getFirst();
		targetId = payload.targetId();
		var prediction = payload.frames().getLast();
		// With a single frame there is no prediction, so the aim point defaults to 8 blocks
		// straight ahead of the anchor's yaw at chest height.
		target = payload.frames().size() > 1
			? new Vec3(prediction.x(), prediction.y() + 1.05, prediction.z())
			: world(new Vec3(0, 1.05, 8), anchor.yaw());
		rightWrist = GRIP;
		launch = null;
		gripError = 0;
		TARGET_STATES.clear();
	}

	public static void reset() {
		anchor = null;
		target = null;
		launch = null;
		TARGET_STATES.clear();
	}

	private static double ease(double value) {
		return SceneMotion.ease(value);
	}

	/**
	 * Rotates a local offset by yaw about the anchor. Example: yaw 90 with local (0,0,1) gives x =
	 * anchor.x - 1, z = anchor.z, one block along -x. The matrix is its own inverse, which
	 * viewWorld relies on.
	 */
	public static Vec3 world(Vec3 local, double yaw) {
		double radians = Math.toRadians(yaw);
		return new Vec3(anchor.x() - local.x * Math.cos(radians) - local.z * Math.sin(radians),
			anchor.y() + local.y,
			anchor.z() - local.x * Math.sin(radians) + local.z * Math.cos(radians));
	}

	private static double aimYaw() {
		// Uses the same convention as world(): a target straight along +z gives 0, one along -x
		// gives 90.
		return Math.toDegrees(Math.atan2(-(target.x - anchor.x()), target.z - anchor.z()));
	}

	private static double aimPitch() {
		// Measured from eye height 1.62 and negated, so a target above the eye yields a negative
		// (upward) pitch.
		return -Math.toDegrees(Math.atan2(target.y - anchor.y() - 1.62,
			Math.hypot(target.x - anchor.x(), target.z - anchor.z())));
	}

	private static double angle(double value) {
		// Wraps into [-180, 180) so the turn takes the short way. For example, 350 becomes 350 -
		// 360 * floor(530/360) = -10.
		return value - 360.0 * Math.floor((value + 180.0) / 360.0);
	}

	// Turns from the anchor's yaw toward the target, then back once the scene settles.
	private static double bodyYaw(double age) {
		// The aim weight's argument runs from 0 to 1 between ages 31 and 60, and the settle
		// weight's between 110 and 132.
		double aim = ease((age - 31.0) / 29.0);
		double settle = ease((age - 110.0) / 22.0);
		return anchor.yaw() + angle(aimYaw() - anchor.yaw()) * aim * (1.0 - settle);
	}

	public static double yawDelta(double age) {
		return 0.0;
	}

	public static double charge(double age) {
		return ease((age - SceneTimeline.SOLAR_IGNITE) / 15.0);
	}

	public static double heat(double age) {
		return ease((age - SceneTimeline.SOLAR_IGNITE) / 8.0) * (1.0 - ease((age - 108.0) / 24.0));
	}

	public static WorldCinematic.CameraShot camera(double age) {
		double rise = ease((age - 5.0) / 18.0);
		double aim = ease((age - 31.0) / 29.0);
		double settle = ease((age - 110.0) / 22.0);
		// The pitch first blends from the anchor's pitch toward 60 (looking down) over ages 5 to
		// 23. It then moves toward the aim pitch over 31 to 60, and back to the anchor's pitch
		// over 110 to 132.
		double eye = anchor.pitch() * (1.0 - rise) + 60.0 * rise;
		eye += (aimPitch() - eye) * aim;
		eye += (anchor.pitch() - eye) * settle;
		double draw = CinematicAccents.pulse(age, SceneTimeline.SOLAR_PULL, 4.0);
		double snap = CinematicAccents.pulse(age, 77.0, 5.0);
		double hit = CinematicAccents.pulse(age, 85.0, 3.0);
		// Soft effects keep only 15% of the draw, snap and hit kicks.
		double weight = LanvirioClient.softEffects ? 0.15 : 1.0;
		eye += weight * (1.9 * draw - 3.2 * snap + 0.7 * hit);
		// The camera stays fixed at the anchor's eye height; only yaw and pitch move.
		return new WorldCinematic.CameraShot(new Vec3(anchor.x(), anchor.y() + 1.62, anchor.z()),
			(float) bodyYaw(age), (float) eye, false);
	}

	public static SceneMotion.Limb limb(double age, boolean right, CinematicArms.ArmPose pose) {
		double side = right ? 1.0 : -1.0;
		double surge = CinematicAccents.pulse(age, SceneTimeline.SOLAR_THROW, 9.0);
		Vec3 shoulder = new Vec3(side * 0.30, 1.30 + 0.025 * surge, right ? 0.035 * surge : -0.025 * surge);
		// The pose offsets are scaled by 1/32 and mirrored on x and z.
		Vec3 wrist = new Vec3(side * 0.34 - pose.x() / 32.0, 1.10 + pose.y() / 32.0, 0.40 - pose.z() / 32.0);
		if (right) {
			// Rises as age goes 20 to 28 and falls from 31 to 38, so the right hand is drawn onto
			// GRIP while the arrow is taken.
			double catchWeight = ease((age - 20.0) / 8.0) * (1.0 - ease((age - 31.0) / 7.0));
			wrist = wrist.lerp(GRIP, catchWeight);
		}
		var limb = SceneMotion.grip(shoulder, wrist, new Vec3(side * 0.85, -0.32, -0.40));
		if (right) {
			rightWrist = limb.wrist();
			// gripError keeps the last distance between the solved wrist and GRIP inside the grip
			// window, so it reports how closely the hand met the arrow.
			if (age >= SceneTimeline.SOLAR_GRIP && age <= 31.0) gripError = rightWrist.distanceTo(GRIP);
		}
		return limb;
	}

	private static void sound(SoundEvent event, float pitch, float volume) {
		// forUI sounds are not positional; soft effects scale the volume to 65%.
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(event, pitch,
			volume * (LanvirioClient.softEffects ? 0.65F : 1F)));
	}

	public static void tick(int age) {
		Minecraft minecraft = Minecraft.getInstance();
		// Does nothing before begin or without a loaded level.
		if (minecraft.level == null || anchor == null) return;
		Entity entity = minecraft.level.getEntity(targetId);
		// The target is followed only up to the hit tick, then frozen so the impact stays where
		// the arrow struck.
		if (age <= SceneTimeline.SOLAR_HIT && entity != null && entity.isAlive()) target = entity.position().add(0, 1.05, 0);
		if (age == 7) sound(SoundEvents.WARDEN_HEARTBEAT, 0.58F, 0.42F);
		if (age == 26) sound(SoundEvents.WARDEN_HEARTBEAT, 0.83F, 0.45F);
		if (age == SceneTimeline.SOLAR_PULL) sound(SoundEvents.ARROW_SHOOT, 0.52F, 0.36F);
		if (age == SceneTimeline.SOLAR_IGNITE) {
			sound(SoundEvents.FIRECHARGE_USE, 0.68F, 0.85F);
			sound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.54F, 0.30F);
			// In preview, sounds still play but no particles spawn.
			if (!WorldCinematic.preview()) burst(world(new Vec3(0, 0.5, 0), bodyYaw(age)), false);
		}
		if (age == 61) sound(SoundEvents.FIRECHARGE_USE, 1.18F, 0.48F);
		if (age == SceneTimeline.SOLAR_THROW) {
			// Captures the wrist limb last stored, in world space; flight and render depend on
			// this being non-null.
			launch = world(rightWrist, bodyYaw(age));
			sound(SoundEvents.ARROW_SHOOT, 0.74F, 0.85F);
		}
		if (age == SceneTimeline.SOLAR_HIT) {
			sound(SoundEvents.FIRECHARGE_USE, 0.50F, 0.90F);
			if (!WorldCinematic.preview()) burst(target, true);
		}
		if (age >= SceneTimeline.SOLAR_THROW && age < SceneTimeline.SOLAR_HIT && launch != null && !WorldCinematic.preview()) {
			int particles = LanvirioClient.softEffects ? 1 : 2;
			for (int i = 0; i < particles; i++) {
				// With two particles per tick they sit at age and age + 0.5, filling in the path
				// between ticks.
				Vec3 point = flight(age + (double) i / particles);
				minecraft.level.addParticle(ParticleTypes.FLAME, point.x, point.y, point.z, 0, 0.012, 0);
			}
		}
	}

	private static void burst(Vec3 center, boolean collision) {
		ClientLevel level = Minecraft.getInstance().level;
		// Soft effects spawn 6 particles, otherwise 24 on impact and 16 at ignition.
		int count = LanvirioClient.softEffects ? 6 : collision ? 24 : 16;
		for (int i = 0; i < count; i++) {
			double angle = Math.PI * 2.0 * i / count;
			double ring = collision ? 0.30 : 0.72;
			// Every fourth particle is lava. Heights step by 0.12 from 0.45 below the center, and
			// each particle drifts outward along its ring angle.
			level.addParticle(i % 4 == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME,
				center.x + Math.cos(angle) * ring,
				center.y + (i % 4) * 0.12 - 0.45,
				center.z + Math.sin(angle) * ring,
				Math.cos(angle) * 0.08, 0.035 + (i % 3) * 0.025, Math.sin(angle) * 0.08);
		}
	}

	private static Vec3 flight(double age) {
		// The phase is clamped, so the arrow reaches the target 8 ticks after the throw and stays
		// there. Because target keeps moving until the hit, the path bends to follow it.
		double phase = Math.clamp((age - SceneTimeline.SOLAR_THROW) / 8.0, 0.0, 1.0);
		// A sine arc lifts the midpoint (phase 0.5) 0.12 above the straight line.
		return launch.lerp(target, phase).add(0, Math.sin(phase * Math.PI) * 0.12, 0);
	}

	public static boolean targetReacting(int id) {
		// True only for the scene's own target, outside preview, from the hit tick up to but not
		// including age 126.
		return WorldCinematic.kind() == SceneTimeline.SOLAR && !WorldCinematic.preview() && id == targetId
			&& WorldCinematic.age() >= SceneTimeline.SOLAR_HIT && WorldCinematic.age() < 126;
	}

	public static void markTarget(Object renderState, int id, boolean burning, float partialTick) {
		if (burning && targetReacting(id)) {
			// Stores a fractional age since the hit. Any non-burning or out-of-window state is
			// removed, so stale marks clear themselves.
			TARGET_STATES.put(renderState, WorldCinematic.age() + partialTick - SceneTimeline.SOLAR_HIT);
		} else {
			TARGET_STATES.remove(renderState);
		}
	}

	public static float targetAge(Object renderState) {
		// -1 means unmarked, or that the current cinematic is not this one.
		return WorldCinematic.kind() == SceneTimeline.SOLAR ? TARGET_STATES.getOrDefault(renderState, -1F) : -1F;
	}

	public static boolean markedTarget(Object renderState) {
		return targetAge(renderState) >= 0F;
	}

	public static void render(float partialTick, PoseStack pose, SubmitNodeCollector nodes, int light) {
		if (anchor == null) return;
		// The age is capped at SOLAR_TICKS so interpolation never runs past the scene's end.
		double age = Math.min(WorldCinematic.age() + partialTick, SceneTimeline.SOLAR_TICKS);
		frames++;
		var camera = camera(age);
		// After the hit the arrow is no longer drawn; only the impact corona and expanding ring at
		// the target remain.
		if (age >= SceneTimeline.SOLAR_HIT) {
			double local = age - SceneTimeline.SOLAR_HIT;
			Vec3 mark = viewWorld(target, camera);
			SolarEffects.corona(pose, nodes, mark, 0.5 + ease(local / 12.0) * 0.9,
				(1.0 - ease(local / 19.0)) * 0.9, age);
			SolarEffects.ring(pose, nodes, mark, 0.15 + local * 0.12, 0.24, (1.0 - ease(local / 18.0)) * 0.75);
			return;
		}
		// A heart glow whose weight rises over ages 22 to 31 and fades over 52 to 64. Its chest
		// position slides toward the wrist as the charge builds after ignition.
		double pulse = ease((age - 22.0) / 9.0) * (1.0 - ease((age - 52.0) / 12.0));
		if (pulse > 0.002) {
			Vec3 chestHeart = new Vec3(-0.13, 1.13, 0.46).lerp(rightWrist, ease((age - SceneTimeline.SOLAR_IGNITE) / 15.0));
			Vec3 heart = SceneMotion.view(chestHeart, 1.62, 0, 0, camera.pitch());
			double ignition = ease((age - SceneTimeline.SOLAR_IGNITE) / 8.0);
			SolarEffects.corona(pose, nodes, heart, 0.13 + 0.18 * charge(age),
				pulse * (0.20 + 0.65 * ignition), age);
			SolarEffects.heart(pose, nodes, heart.add(0, 0, 0.015), 0.115 * (1.0 - 0.25 * ignition),
				pulse * (1.0 - ignition));
			SolarEffects.ring(pose, nodes, heart, 0.10 + Math.max(0.0, age - SceneTimeline.SOLAR_IGNITE) * 0.023, 0.05,
				CinematicAccents.pulse(age, 49.0, 10.0) * 0.65);
		}
		Vec3 point, direction;
		if (age < SceneTimeline.SOLAR_THROW) {
			// Before SOLAR_GRIP the arrow waits at GRIP; after that it rides the solved wrist.
			Vec3 held = age < SceneTimeline.SOLAR_GRIP ? GRIP : rightWrist;
			point = SceneMotion.view(held, 1.62, 0, 0, camera.pitch());
			double accept = ease((age - 43.0) / 22.0);
			// The accept weight spins the arrow half a turn. At 0 it points back and slightly
			// down, (0, -0.24, -1); at 0.5 it points sideways; at 1 it points forward along +z.
			Vec3 grip = new Vec3(Math.sin(accept * Math.PI) * 0.50, -0.24 * (1.0 - accept), -Math.cos(accept * Math.PI)).normalize();
			Vec3 worldGrip = SceneMotion.view(held.add(grip), 1.62, 0, 0, camera.pitch());
			direction = worldGrip.subtract(point).normalize();
		} else {
			// Nothing is drawn after the throw until tick has set launch.
			if (launch == null) return;
			Vec3 local = flight(age);
			Vec3 localDirection = target.subtract(launch).normalize();
			point = viewWorld(local, camera);
			Vec3 ahead = viewWorld(local.add(localDirection), camera);
			direction = ahead.subtract(point).normalize();
			// The trail starts at the flight position 3.4 ticks earlier, clamped to the throw, so
			// it grows from the launch point.
			Vec3 trailing = viewWorld(flight(Math.max(SceneTimeline.SOLAR_THROW, age - 3.4)), camera);
			SolarEffects.trail(pose, nodes, trailing, point, 0.13, 0.85);
		}
		double nock = charge(age);
		// The fire glow and a short flame trail hug the arrow once the charge is noticeable.
		if (nock > 0.002) {
			SolarEffects.corona(pose, nodes, point, 0.095 + 0.09 * nock, nock * 0.6, age);
			SolarEffects.trail(pose, nodes, point.subtract(direction.scale(0.39)), point.add(direction.scale(0.33)), 0.052, nock * 0.82);
		}
		pose.pushPose();
		pose.translate(point.x, point.y, point.z);
		pose.rotate(new Quaternionf().rotationTo(new Vector3f(0F, 0F, 1F),
			new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)));
		int tint = 0xff000000 | (nock > 0.2 ? 0xffd285 : 0xffffff);
		// Past 20% charge the arrow is tinted warm and drawn at full brightness, ignoring world
		// light.
		int entityLight = nock > 0.2 ? 0xf000f0 : light;
		draw(SHAFT, pose, nodes, WOOD, entityLight, tint);
		draw(TIP, pose, nodes, IRON, entityLight, tint);
		draw(FEATHER, pose, nodes, WHITE, entityLight, tint);
		pose.popPose();
	}

	public static void torso(float partialTick, PoseStack pose, SubmitNodeCollector nodes,
			Identifier texture, int light) {
		double age = WorldCinematic.age() + partialTick;
		// The chest is drawn only until age 68.
		if (age > 68) return;
		var camera = camera(age);
		Vec3 point = SceneMotion.view(new Vec3(0, 1.43, -0.04), 1.62, 0, 0, camera.pitch());
		pose.pushPose();
		pose.translate(point.x, point.y, point.z);
		// Flipped about x and tilted with the camera pitch so the model faces the view.
		pose.rotate(new Quaternionf().rotationX((float) Math.toRadians(180.0F + camera.pitch())));
		draw(TORSO, pose, nodes, texture, SolarEffects.light(light, heat(age)), SolarEffects.skinTint(255, heat(age)));
		pose.popPose();
	}

	public static Vec3 viewWorld(Vec3 world, WorldCinematic.CameraShot camera) {
		// Puts a world point in the camera's local frame. The rotation matrix is the same one
		// world() uses and is its own inverse, so this undoes world() for the camera's yaw.
		Vec3 relative = world.subtract(camera.position());
		double yaw = Math.toRadians(camera.yaw());
		return SceneMotion.view(new Vec3(-relative.x * Math.cos(yaw) - relative.z * Math.sin(yaw),
			relative.y, -relative.x * Math.sin(yaw) + relative.z * Math.cos(yaw)), 0, 0, 0, camera.pitch());
	}

	public static void overlay(GuiGraphicsExtractor graphics, double age) {
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		double open = ease((age - 2.0) / 11.0);
		double flash = CinematicAccents.pulse(age, 17.0, 3.0) * 0.14 * (1.0 - ease(age / 26.0));
		// The lids are drawn in 4-pixel columns; each column's closed height is clamped to half
		// the screen.
		if (open < 1.0 || flash > 0.0) for (int x = 0; x < width; x += 4) {
			// The curve adds up to 12% at the screen edges. At open = 0 the center column covers
			// half the height, and the edges are clamped to that half as well.
			double arch = 0.12 * Math.pow(Math.abs((x - width * 0.5) / (width * 0.5)), 2);
			int lid = (int) Math.ceil(height * Math.clamp((1.0 - open) * (0.5 + arch) + flash, 0.0, 0.5));
			graphics.fill(x, 0, Math.min(width, x + 4), lid, 0xff100807);
			graphics.fill(x, height - lid, Math.min(width, x + 4), height, 0xff100807);
		}
		// Fades out over ages 110 to 132, and the vignette also lightens as heat rises.
		double retreat = 1.0 - ease((age - 110.0) / 22.0);
		WorldCinematic.vignette(graphics, width, height, retreat * (0.32 - 0.20 * heat(age)), 0x281108);
		SolarEffects.veil(graphics, age, heat(age) * 0.95);
		double release = CinematicAccents.pulse(age, 46.0, 8.0);
		double impact = CinematicAccents.pulse(age, 85.0, 4.0);
		CinematicAccents.halo(graphics, width * 0.5, height * 0.58, Math.min(width, height) * 0.65,
			release * 0.35, 0xffc15c);
		if (!LanvirioClient.softEffects) WorldCinematic.vignette(graphics, width, height, impact * 0.36, 0xffc15c);
		double streak = CinematicAccents.pulse(age, 77.0, 7.0);
		for (int ray = 0; ray < 16 && !LanvirioClient.softEffects && streak > 0.001; ray++) {
			// 16 rays spaced 22.5 degrees apart and offset by 0.17 radians. Each starts 38% of the
			// way toward the edge, with a length of 8% ± 3.5% of that distance.
			double theta = Math.PI * ray / 8.0 + 0.17;
			double dx = Math.cos(theta) * width;
			double dy = Math.sin(theta) * height;
			double length = 0.08 + 0.035 * Math.sin(ray * 2.3);
			graphics.pose().pushMatrix();
			graphics.pose().translate((float) (width * 0.5 + dx * 0.38), (float) (height * 0.5 + dy * 0.38));
			graphics.pose().rotate((float) Math.atan2(dy, dx));
			graphics.fill(0, 0, (int) (Math.hypot(dx, dy) * length), 1, SolarEffects.color(streak * 0.33, 0xffd396));
			graphics.pose().popMatrix();
		}
		if (age > 108.0) {
			graphics.centeredText(Minecraft.getInstance().font, LanvirioClient.tr("lanvirio.solar.awaken"),
				width / 2, (int) (height * 0.79), SolarEffects.color(ease((age - 108.0) / 6.0) * retreat, 0xffe1a6));
		}
	}

	private static void draw(ModelPart part, PoseStack pose, SubmitNodeCollector nodes,
			Identifier texture, int light, int tint) {
		nodes.submitModelPart(part, pose, RenderTypes.entityCutout(texture), light,
			OverlayTexture.NO_OVERLAY, null, tint);
	}

	private static ModelPart box(float x, float y, float z, float sx, float sy, float sz) {
		// Baked on a 16x16 texture with offset 0, so the part samples only the texture's corner.
		return bake(CubeListBuilder.create().texOffs(0, 0).addBox(x, y, z, sx, sy, sz));
	}

	private static ModelPart feather() {
		// Two crossed vanes near the tail end (z from -4.8 to -2.3).
		return bake(CubeListBuilder.create().texOffs(0, 0)
			.addBox(-1.45F, -0.15F, -4.8F, 2.9F, 0.3F, 2.5F)
			.addBox(-0.15F, -1.45F, -4.8F, 0.3F, 2.9F, 2.5F));
	}

	private static ModelPart torsoModel() {
		var definition = new MeshDefinition();
		// The regions at (16,16) and (16,32) are the player skin's body and jacket areas. The
		// second copy is inflated by 0.08 so the outer layer sits over the body.
		definition.getRoot().addOrReplaceChild("chest", CubeListBuilder.create()
			.texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4)
			.texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, new CubeDeformation(0.08F)), PartPose.ZERO);
		return LayerDefinition.create(definition, 64, 64).bakeRoot().getChild("chest");
	}

	private static ModelPart bake(CubeListBuilder builder) {
		var definition = new MeshDefinition();
		definition.getRoot().addOrReplaceChild("arrow", builder, PartPose.ZERO);
		return LayerDefinition.create(definition, 16, 16).bakeRoot().getChild("arrow");
	}
}
