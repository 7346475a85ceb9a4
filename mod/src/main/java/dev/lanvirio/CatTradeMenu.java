/*
 * Server-synced container menu in which a player pays a cat nine full stacks of fish and a set
 * number of diamonds for a random reward. Slots 0-8 take fish, slot 9 takes diamonds, slot 10
 * holds the reward, and the player's inventory follows from slot 11. Four data slots carry the
 * cat's lives, a trade cooldown, the last outcome and a protected flag to the client, and each
 * broadcastChanges refreshes them from the cat. A trade runs when button 0 reaches clickMenuButton
 * on the server, which consumes the payment, fills the result and starts a 10-tick cooldown.
 * Closing the menu hands back whatever remains in the containers.
 */
package dev.lanvirio;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CatTradeMenu extends AbstractContainerMenu {
	private final SimpleContainer payment = new SimpleContainer(10);
	private final SimpleContainer result = new SimpleContainer(1);
	private final DataSlot catLives = DataSlot.standalone();
	private final DataSlot cooldown = DataSlot.standalone();
	private final DataSlot outcome = DataSlot.standalone();
	private final DataSlot protectedCat = DataSlot.standalone();
	private final Cat cat;
	/**
	 * Game time before which another trade is refused; it starts at 0, so the first trade is not
	 * delayed.
	 */
	private long nextTrade;

	public CatTradeMenu(int id, Inventory inventory) {
		// Client-side constructor: with no cat, stillValid holds only on the client, and the data
		// slots are filled by sync.
		this(id, inventory, null);
	}

	CatTradeMenu(int id, Inventory inventory, Cat cat) {
		super(LanvirioCats.TRADE_MENU, id);
		this.cat = cat;
		for (int slot = 0; slot < 9; slot++)
			addSlot(new Slot(payment, slot, 17 + slot % 3 * 18, 43 + slot / 3 * 18) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					return LanvirioCats.fish(stack);
				}
			});
		addSlot(new Slot(payment, 9, 95, 61) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return stack.is(Items.DIAMOND);
			}
		});
		addSlot(new Slot(result, 0, 139, 61) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}
		});
		// Player slots start at index 11, with 27 main inventory slots (11-37) then 9 hotbar slots
		// (38-46); quickMoveStack relies on these bounds.
		addStandardInventorySlots(inventory, 8, 144);
		addDataSlot(catLives);
		addDataSlot(cooldown);
		addDataSlot(outcome);
		addDataSlot(protectedCat);
		if (cat != null) {
			catLives.set(LanvirioCats.lives(cat));
			protectedCat.set(LanvirioCats.protectedCat(cat) ? 1 : 0);
		}
	}

	public int catLives() {
		return catLives.get();
	}

	public int outcome() {
		return outcome.get();
	}

	public boolean protectedCat() {
		return protectedCat.get() != 0;
	}

	public boolean canTrade() {
		// Amounts must match exactly, not at least, because clickMenuButton removes exactly 64
		// from each fish slot and DIAMOND_COST diamonds; an untaken result also blocks trading.
		if (cooldown.get() != 0 || !result.isEmpty())
			return false;
		for (int slot = 0; slot < 9; slot++) {
			ItemStack stack = payment.getItem(slot);
			if (!LanvirioCats.fish(stack) || stack.getCount() != 64)
				return false;
		}
		ItemStack diamonds = payment.getItem(9);
		return diamonds.is(Items.DIAMOND) && diamonds.getCount() == LanvirioCats.DIAMOND_COST;
	}

	@Override
	public boolean stillValid(Player player) {
		return cat == null ? player.level().isClientSide()
				: player instanceof ServerPlayer serverPlayer && LanvirioCats.eligible(serverPlayer, cat);
	}

	@Override
	public void broadcastChanges() {
		if (cat != null) {
			catLives.set(LanvirioCats.lives(cat));
			protectedCat.set(LanvirioCats.protectedCat(cat) ? 1 : 0);
			// Cooldown is only a 0/1 flag for the client; when a trade is requested, the server
			// compares against nextTrade itself.
			cooldown.set(cat.level().getGameTime() < nextTrade ? 1 : 0);
		}
		super.broadcastChanges();
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		// On the server stillValid fails when cat is null, so the later cat calls only run with a
		// cat present; game time is checked directly because the cooldown slot may lag until the
		// next broadcast.
		if (button != 0 || !(player instanceof ServerPlayer serverPlayer) || serverPlayer.containerMenu != this
				|| !stillValid(player) || cat.level().getGameTime() < nextTrade || !canTrade())
			return false;
		ItemStack reward = LanvirioCats.reward(cat.getRandom().nextFloat());
		for (int slot = 0; slot < 9; slot++)
			payment.removeItem(slot, 64);
		payment.removeItem(9, LanvirioCats.DIAMOND_COST);
		result.setItem(0, reward);
		// An empty reward counts as cheated (2) and any item counts as a win (1); the slot stays 0
		// until a trade happens in this menu.
		outcome.set(reward.isEmpty() ? 2 : 1);
		LanvirioCats.protect(cat);
		nextTrade = cat.level().getGameTime() + 10;
		cat.playAmbientSound();
		serverPlayer.level().sendParticles(ParticleTypes.HEART, cat.getX(), cat.getY() + .5, cat.getZ(), 5, .25, .15,
				.25, 0);
		serverPlayer.sendSystemMessage(Component
				.translatable(reward.isEmpty() ? "lanvirio.cat.cheated" : "lanvirio.cat.won_heart"));
		broadcastChanges();
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		if (index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		// Menu slots move into the player inventory, filled from the end. Inventory fish go to the
		// payment grid and diamonds go to slot 9, while other items move between the main
		// inventory and the hotbar.
		if (index < 11) {
			if (!moveItemStackTo(stack, 11, slots.size(), true))
				return ItemStack.EMPTY;
		} else if (LanvirioCats.fish(stack)) {
			if (!moveItemStackTo(stack, 0, 9, false))
				return ItemStack.EMPTY;
		} else if (stack.is(Items.DIAMOND)) {
			if (!moveItemStackTo(stack, 9, 10, false))
				return ItemStack.EMPTY;
		} else if (index < 38) {
			if (!moveItemStackTo(stack, 38, slots.size(), false))
				return ItemStack.EMPTY;
		} else if (!moveItemStackTo(stack, 11, 38, false))
			return ItemStack.EMPTY;
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		else
			slot.setChanged();
		slot.onTake(player, stack);
		return original;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		if (player instanceof ServerPlayer) {
			// Only on the server, the payment and any untaken reward are handed back to the player
			// through clearContainer.
			clearContainer(player, payment);
			clearContainer(player, result);
		}
	}
}
