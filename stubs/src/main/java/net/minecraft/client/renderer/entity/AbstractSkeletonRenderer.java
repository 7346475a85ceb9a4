// Stand-in for the game's skeleton renderer (net.minecraft.client.renderer.entity.AbstractSkeletonRenderer): extracts a skeleton's state.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

public class AbstractSkeletonRenderer extends EntityRenderer<AbstractSkeleton, SkeletonRenderState> {
    public AbstractSkeletonRenderer() {}

    @Override public void extractRenderState(AbstractSkeleton entity, SkeletonRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Skeleton-only state like aiming or shaking is not extracted here.
        extractHumanoid(entity, state, partialTick);
    }
}
