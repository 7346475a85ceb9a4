// Stand-in for the game's extracted living entity (net.minecraft.client.renderer.entity.state.LivingEntityRenderState).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float deathTime, walkAnimationPos, walkAnimationSpeed;
    public float scale = 1;
    public boolean hasRedOverlay, isInvisible, isInvisibleToPlayer;
}
