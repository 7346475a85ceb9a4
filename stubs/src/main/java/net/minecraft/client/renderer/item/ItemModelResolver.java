// Stand-in for the game's item model resolver (net.minecraft.client.renderer.item.ItemModelResolver):
// resolving an item puts the stack and its display context into the render state.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public ItemModelResolver() {}

    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        state.clear();
        if (stack.isEmpty()) return;
        state.stack = stack;
        state.displayContext = context;
    }
}
