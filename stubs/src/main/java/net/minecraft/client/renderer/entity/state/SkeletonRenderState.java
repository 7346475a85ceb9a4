// Stand-in for the game's extracted skeleton (net.minecraft.client.renderer.entity.state.SkeletonRenderState).
package net.minecraft.client.renderer.entity.state;

public class SkeletonRenderState extends HumanoidRenderState {}
