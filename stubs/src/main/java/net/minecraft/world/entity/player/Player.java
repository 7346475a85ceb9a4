// Stand-in for the game's player (net.minecraft.world.entity.player.Player): a name, an inventory
// and the open menu.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level, 20.0F);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    @Override public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    public abstract boolean isCreative();
    @Override public boolean isPickable() { return super.isPickable() && !isSpectator(); }
    /**
     * Fixed at 3 here, while the game reads it from an attribute.
     */
    public double entityInteractionRange() { return 3.0; }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    public void sendSystemMessage(Component message) {}

    /**
     * The randomly flag is ignored and no throw motion is given, while the game uses them to
     * scatter or throw the item.
     */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
}
