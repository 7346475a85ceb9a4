/*
 * Adds GeckoLib rendering and animation to the cinematic heart item. The item is drawn by one
 * shared renderer. A single controller plays the rewind or rebirth clip while a scene is active
 * and restarts that clip each time the scene generation changes.
 */
package dev.lanvirio.client.mixin;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.util.GeckoLibUtil;

import dev.lanvirio.client.CinematicHeartModel;
import dev.lanvirio.item.CinematicHeartItem;

import java.util.function.Consumer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CinematicHeartItem.class)
public abstract class CinematicHeartGeoMixin implements GeoItem {

    @Unique
    private static final RawAnimation LANVIRIO$REBIRTH =
            RawAnimation.begin().thenPlay("animation.cinematic_heart.rebirth");

    @Unique
    private static final RawAnimation LANVIRIO$REWIND =
            RawAnimation.begin().thenPlay("animation.cinematic_heart.rewind");

    /**
     * The provider is static, so every heart instance shares one renderer. That renderer is built
     * on the first getGeoItemRenderer call.
     */
    @Unique
    private static final GeoRenderProvider LANVIRIO$PROVIDER = new GeoRenderProvider() {
        private GeoItemRenderer<?> renderer;

        @Override
        public GeoItemRenderer<?> getGeoItemRenderer() {
            if (this.renderer == null) {
                this.renderer = new GeoItemRenderer<>(new CinematicHeartModel());
            }
            return this.renderer;
        }
    };

    @Unique
    private AnimatableInstanceCache lanvirio$cache;

    /**
     * Records the scene generation whose clip was last started. It begins at -1 so a stored
     * generation exists before any scene has run.
     */
    @Unique
    private int lanvirio$appliedGeneration = -1;

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(LANVIRIO$PROVIDER);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition ticks are 0, so a clip swap happens at once with no blending. While no scene
        // is active the controller returns STOP.
        controllers.add(new AnimationController<>("cutscene-heart", state -> {
            if (!CinematicHeartItem.sceneActive()) return PlayState.STOP;

            RawAnimation animation = CinematicHeartItem.rewindScene()
                    ? LANVIRIO$REWIND : LANVIRIO$REBIRTH;
            // The clip restarts when the generation differs, even if it is the same clip. For
            // example, if generation 3 is playing rebirth and generation 4 is also rebirth, the
            // controller resets and plays rebirth from the start.
            if (this.lanvirio$appliedGeneration != CinematicHeartItem.sceneGeneration()
                    || !state.isCurrentAnimation(animation)) {
                state.controller().reset();
                state.setAnimation(animation);
                this.lanvirio$appliedGeneration = CinematicHeartItem.sceneGeneration();
            }
            return state.setAndContinue(animation);
        }).setTransitionTicks(0));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The instance cache is created on first request and reused after that.
        if (this.lanvirio$cache == null) {
            this.lanvirio$cache = GeckoLibUtil.createInstanceCache(this);
        }
        return this.lanvirio$cache;
    }
}
