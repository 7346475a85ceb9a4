// Stand-in for the game's extracted humanoid (net.minecraft.client.renderer.entity.state.HumanoidRenderState).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public float swimAmount;
    public boolean isVisuallySwimming;
}
