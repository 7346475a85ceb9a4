// Stand-in for the game's extracted first-person hands (net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState):
// the items in each hand, filled by the host.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderState {
    public ItemStack mainHandItem = ItemStack.EMPTY, offHandItem = ItemStack.EMPTY;

    public FirstPersonHandsAndItemsRenderState() {}
}
