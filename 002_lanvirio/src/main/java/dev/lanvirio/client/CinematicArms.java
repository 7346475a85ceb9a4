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

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/**
 * One shared instance drives both arms. All scene state is static, so begin() and end() affect
 * every sample.
 */
public final class CinematicArms implements GeoAnimatable {
	private static final RawAnimation REBIRTH = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.rebirth");
	private static final RawAnimation REWIND = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.rewind_minecraft");
	private static final RawAnimation STAIRS = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.stairs");
	private static final RawAnimation SOLAR = RawAnimation.begin()
			.thenPlay("animation.cinematic_arms.solar");
	private static final CinematicArms INSTANCE = new CinematicArms();
	private static final ArmRenderer RENDERER = new ArmRenderer();
	private AnimatableInstanceCache cache;
	private static Identifier skinTexture;
	private static boolean active;
	private static boolean rewinding;
	/**
	 * Bumped by each begin() so every controller restarts its animation from the start, even when
	 * the same clip plays again.
	 */
	private static int generation;
	private final Map<AnimationController<?>, Integer> appliedGenerations =
			new IdentityHashMap<>();

	/** Translation and rotation of a sampled arm bone. */
	public record ArmPose(float x, float y, float z,
			float rotX, float rotY, float rotZ) {
	}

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
	 * Clearing the skin makes the model fall back to its default texture. Zeroed poses give a
	 * magnitude of 0 until the next sample.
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

	/** Largest magnitude of the last sampled poses of both arms. */
	public static float sampledPoseMagnitude() {
		return Math.max(magnitude(lastRight), magnitude(lastLeft));
	}

	/** Magnitude of the last sampled pose of one arm. */
	public static float sampledPoseMagnitude(boolean right) {
		return magnitude(right ? lastRight : lastLeft);
	}

	/**
	 * Largest absolute component of the pose, with translation terms divided by 16. An all-zero
	 * pose gives 0.
	 */
	private static float magnitude(ArmPose pose) {
		return Math.max(Math.max(Math.abs(pose.rotX()),
						Math.abs(pose.rotY())),
				Math.max(Math.abs(pose.rotZ()),
						Math.max(Math.abs(pose.x()),
								Math.max(Math.abs(pose.y()),
												Math.abs(pose.z())) / 16f)));
	}

	/**
	 * Renders the arms model with both arm bones hidden and returns the
	 * animated pose of the given arm's bone.
	 */
	public static ArmPose sample(HumanoidArm side,
			PoseStack pose,
			SubmitNodeCollector nodes, int light, Identifier skin,
			boolean slim, float partialTick) {
		// Stored before rendering, because CinematicArmsModel reads it when it picks the texture.
		skinTexture = skin;
		var camera = Minecraft.getInstance().gameRenderer.gameRenderState()
				.levelRenderState.cameraRenderState;
		// Only the body of the model is drawn here. The arm bones are hidden and their pose is
		// returned to the caller instead.
		RENDERER.performRenderPass(INSTANCE, side, pose, nodes, camera, light,
				partialTick, (pass, bones) -> {
					bones.ifPresent("right_arm",
							bone -> bone.skipRender(true));
					bones.ifPresent("left_arm",
							bone -> bone.skipRender(true));
				});
		// A separate render state is filled only to read the controller states used for the bone
		// snapshots.
		GeoRenderState.Impl state =
				(GeoRenderState.Impl) RENDERER
						.createRenderState(INSTANCE, side);
		RENDERER.fillRenderState(INSTANCE, side, state, partialTick);
		ControllerState[] controllers = state.getGeckolibData(
				DataTickets.ANIMATION_CONTROLLER_STATES);
		// With no controllers, the zero pose is returned and the last sampled pose stays
		// unchanged.
		if (controllers == null || controllers.length == 0) {
			return new ArmPose(0, 0, 0, 0, 0, 0);
		}
		Identifier model = RENDERER.getGeoModel()
				.getModelResource(state);
		BakedGeoModel baked = RENDERER.getGeoModel()
				.getBakedModel(model);
		ArrayList<BoneSnapshot> snapshots = new ArrayList<>();
		BoneSnapshots boneSnapshots = BoneSnapshots.createForModel(baked,
				snapshots);
		for (ControllerState controller : controllers) {
			AnimationProcessor.createBoneSnapshots(controller, boneSnapshots);
		}
		String name = side == HumanoidArm.RIGHT
				? "right_arm" : "left_arm";
		ArmPose result = boneSnapshots.get(name).map(bone -> new ArmPose(
				bone.getTranslateX(), bone.getTranslateY(),
				bone.getTranslateZ(), bone.getRotX(), bone.getRotY(),
				bone.getRotZ())).orElseGet(() -> new ArmPose(0, 0, 0, 0, 0, 0));
		if (side == HumanoidArm.RIGHT) {
			lastRight = result;
		} else {
			lastLeft = result;
		}
		return result;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar reg) {
		// Kind 5 selects SOLAR. Otherwise rewinding selects STAIRS for variation 3 or REWIND, and
		// anything else selects REBIRTH. A controller is reset when it has not seen the current
		// generation or the clip changed.
		reg.add(new AnimationController<>("cinematic-arms", state -> {
					if (!active) {
						return PlayState.STOP;
					}
					RawAnimation selected = WorldCinematic.kind() == 5
							? SOLAR : rewinding
							? (WorldCinematic.variation() == 3
							? STAIRS : REWIND) : REBIRTH;
					AnimationController<?> controller = state.controller();
					if (appliedGenerations.getOrDefault(controller, -1)
							!= generation
							|| !state.isCurrentAnimation(selected)) {
						controller.reset();
						state.setAnimation(selected);
						appliedGenerations.put(controller, generation);
					}
					return state.setAndContinue(selected);
				})
				.setTransitionTicks(0));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		if (cache == null) {
			cache = GeckoLibUtil.createInstanceCache(this);
		}
		return cache;
	}

	private static final class ArmRenderer
			extends GeoObjectRenderer<CinematicArms, HumanoidArm,
			GeoRenderState.Impl> {
		private ArmRenderer() {
			super(new CinematicArmsModel());
			// 1/16 scale.
			withScale(.0625f);
		}

		@Override
		public void adjustRenderPose(
				RenderPassInfo<GeoRenderState.Impl> pass) {
		}

		@Override
		public long getInstanceId(CinematicArms animatable,
				HumanoidArm side) {
			// Separate ids give each arm its own animation state and controller.
			return side == HumanoidArm.RIGHT ? 1L : 2L;
		}
	}
}
