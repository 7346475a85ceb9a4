/*
 * Drives the GeckoLib arm model shown during cinematics and reports the transform of each arm
 * bone. begin marks the arms active and bumps a generation counter. The controller in
 * registerControllers then picks a clip from the current scene and restarts it once per
 * generation. sample renders the model for one arm, then rebuilds that arm's bone transform for
 * the caller. end stops the clip and forgets the skin and the last sampled poses.
 */
package dev.lanvirio.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.AnimationProcessor;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.GeoObjectRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.SceneTimeline;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Animated first-person arms for the cinematics; each scene plays one named clip,
 * restarted whenever a new cinematic begins.
 * One shared instance drives both arms. All scene state is static, so begin() and end() affect
 * every sample.
 */
public final class CinematicArms implements GeoAnimatable {
	/**
	 * Translation and rotation of one arm bone, read from a GeckoLib bone snapshot.
	 */
	public record ArmPose(float x, float y, float z, float rotX, float rotY, float rotZ) {
	}

	private static final RawAnimation REBIRTH = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.rebirth");
	private static final RawAnimation REWIND = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.rewind_minecraft");
	private static final RawAnimation STAIRS = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.stairs");
	private static final RawAnimation SOLAR = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.solar");
	private static final RawAnimation BED = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.bed");

	private static final CinematicArms INSTANCE = new CinematicArms();
	private static final ArmRenderer RENDERER = new ArmRenderer();

	private AnimatableInstanceCache cache;
	private static Identifier skinTexture;
	private static boolean active;
	private static boolean rewinding;
	/**
	 * Incremented by each begin; a controller whose stored generation differs restarts its clip
	 * even when that clip is already playing.
	 */
	private static int generation;
	/**
	 * Keyed by controller identity, so each controller object records which generation it last
	 * restarted for.
	 */
	private final Map<AnimationController<?>, Integer> appliedGenerations = new IdentityHashMap<>();
	/** The most recently sampled pose of each arm. */
	private static ArmPose lastRight = new ArmPose(0, 0, 0, 0, 0, 0);
	private static ArmPose lastLeft = new ArmPose(0, 0, 0, 0, 0, 0);

	private CinematicArms() {
	}

	public static void begin(boolean rewind) {
		active = true;
		rewinding = rewind;
		generation++;
		ShadowHands.begin();
	}

	/**
	 * rewinding and generation are left unchanged; the next begin overwrites the first and bumps
	 * the second.
	 */
	public static void end() {
		active = false;
		skinTexture = null;
		lastRight = new ArmPose(0, 0, 0, 0, 0, 0);
		lastLeft = new ArmPose(0, 0, 0, 0, 0, 0);
	}

	static Identifier skinTexture() {
		return skinTexture;
	}

	/** Peak translation and rotation of the most recently sampled arm poses. */
	public static float sampledPoseMagnitude() {
		return Math.max(magnitude(lastRight), magnitude(lastLeft));
	}

	/** Magnitude of one side's most recent sampled pose; {@code true} is the right arm. */
	public static float sampledPoseMagnitude(boolean right) {
		return magnitude(right ? lastRight : lastLeft);
	}

	private static float magnitude(ArmPose pose) {
		// Rotations compete with the largest translation divided by 16, so a pose with x 8 and
		// rotX 0.2 yields max(0.2, 8 / 16) = 0.5.
		return Math.max(Math.max(Math.abs(pose.rotX()), Math.abs(pose.rotY())),
				Math.max(Math.abs(pose.rotZ()),
						Math.max(Math.abs(pose.x()), Math.max(Math.abs(pose.y()),
								Math.abs(pose.z()))) / 16.0f));
	}

	public static ArmPose sample(HumanoidArm arm, PoseStack pose,
			SubmitNodeCollector nodes, int light, Identifier playerSkin, boolean slim,
			float partialTick) {
		// Stored before the render pass so that CinematicArmsModel textures the arms with this
		// player's skin.
		skinTexture = playerSkin;
		CameraRenderState camera = Minecraft.getInstance().gameRenderer
				.gameRenderState().levelRenderState.cameraRenderState;
		// This pass draws the model with both arm bones set to skip rendering.
		RENDERER.performRenderPass(INSTANCE, arm, pose, nodes, camera, light, partialTick,
				(eventPass, boneSet) -> {
					boneSet.ifPresent("right_arm", bone -> bone.skipRender(true));
					boneSet.ifPresent("left_arm", bone -> bone.skipRender(true));
				});
		// A separate render state is filled here to read the controller states, and the bone
		// snapshots below are computed from it.
		GeoRenderState.Impl state = (GeoRenderState.Impl) RENDERER.createRenderState(INSTANCE, arm);
		RENDERER.fillRenderState(INSTANCE, arm, state, partialTick);
		ControllerState[] controllers = state.getGeckolibData(DataTickets.ANIMATION_CONTROLLER_STATES);
		// Without controller data a zero pose is returned, and the stored last pose is left
		// unchanged.
		if (controllers == null || controllers.length == 0)
			return new ArmPose(0, 0, 0, 0, 0, 0);
		Identifier modelId = RENDERER.getGeoModel().getModelResource(state);
		BakedGeoModel model = RENDERER.getGeoModel().getBakedModel(modelId);
		ArrayList<BoneSnapshot> snapshots = new ArrayList<>();
		BoneSnapshots bones = BoneSnapshots.createForModel(model, snapshots);
		for (ControllerState controller : controllers)
			AnimationProcessor.createBoneSnapshots(controller, bones);
		String boneName = arm == HumanoidArm.RIGHT ? "right_arm" : "left_arm";
		// A model without the named bone yields a zero pose, and that zero pose does replace the
		// stored last pose.
		ArmPose result = bones.get(boneName)
				.map(bone -> new ArmPose(bone.getTranslateX(), bone.getTranslateY(),
						bone.getTranslateZ(), bone.getRotX(), bone.getRotY(), bone.getRotZ()))
				.orElseGet(() -> new ArmPose(0, 0, 0, 0, 0, 0));
		if (arm == HumanoidArm.RIGHT) lastRight = result; else lastLeft = result;
		return result;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new AnimationController<>("cinematic-arms", state -> {
			if (!active) return PlayState.STOP;
			// Clips are chosen in this order: solar scenes first, then an active bed wake, then
			// rewinds (variation 3 selects the stairs clip), and otherwise rebirth.
			RawAnimation animation = WorldCinematic.kind() == SceneTimeline.SOLAR ? SOLAR
					: BedWake.active() ? BED
					: rewinding ? (WorldCinematic.variation() == 3 ? STAIRS : REWIND) : REBIRTH;
			// The reset runs when this controller has not yet served the current generation or
			// when the scene's clip has changed. Recording the generation afterwards lets later
			// calls simply continue the clip.
			if (appliedGenerations.getOrDefault(state.controller(), -1) != generation
					|| !state.isCurrentAnimation(animation)) {
				state.controller().reset();
				state.setAnimation(animation);
				appliedGenerations.put(state.controller(), generation);
			}
			return state.setAndContinue(animation);
		}).setTransitionTicks(0));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		if (cache == null)
			cache = GeckoLibUtil.createInstanceCache(this);
		return cache;
	}

	private static final class ArmRenderer extends GeoObjectRenderer<CinematicArms, HumanoidArm, GeoRenderState.Impl> {
		private ArmRenderer() {
			super(new CinematicArmsModel());
			// Scales model units down by 16, since 0.0625 is 1/16.
			withScale(0.0625f);
		}

		@Override
		public void adjustRenderPose(RenderPassInfo<GeoRenderState.Impl> renderPassInfo) {
		}

		@Override
		public long getInstanceId(CinematicArms animatable, HumanoidArm arm) {
			// Distinct instance ids give each arm its own animation state within the shared
			// instance cache.
			return arm == HumanoidArm.RIGHT ? 1L : 2L;
		}

		@Override
		public void addRenderData(CinematicArms animatable, HumanoidArm arm,
				GeoRenderState.Impl state, float partialTick) {
			// The animation clock comes from WorldCinematic.motionAge(0.0f), not from the
			// partialTick argument.
			state.addGeckolibData(DataTickets.TICK, WorldCinematic.motionAge(0.0f));
		}
	}
}
