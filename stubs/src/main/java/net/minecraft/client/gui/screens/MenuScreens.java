// Stand-in for the game's menu screen registry (net.minecraft.client.gui.screens.MenuScreens):
// builds the client's copy of a menu the server opened, and its screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> { U create(M menu, Inventory inventory, Component title); }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) throw new IllegalStateException("Duplicate menu screen registration");
    }

    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> AbstractContainerMenu create(MenuType<M> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(type);
        // With no screen registered the game only logs a warning and opens nothing; this stub
        // throws instead.
        if (constructor == null) throw new IllegalStateException("No screen registered for a menu of this type");
        M menu = type.create(containerId, minecraft.player.getInventory());
        minecraft.player.containerMenu = menu;
        minecraft.gui.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
        return menu;
    }

    private MenuScreens() {}
}
