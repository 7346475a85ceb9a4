/*
 * Client side of a lives system: server payloads fill the static fields (lives, dead, active,
 * purchase cooldown), and the HUD, key handlers and every screen here read them back. An
 * end-of-tick handler advances cinematics and the delayed death melody, then, unless a world
 * cinematic is running, handles queued menus and the R and J keys and opens the death prompt. All
 * menus extend HeartScreen, whose close action sends a dead player who still has lives back to
 * LifeScreen. Disconnecting resets every field to its starting value, so nothing shows until the
 * next server sync arrives.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.InputConstants;

import dev.lanvirio.CatTradeMenu;
import dev.lanvirio.CinematicPayload;
import dev.lanvirio.LanvirioCats;
import dev.lanvirio.LanvirioContent;
import dev.lanvirio.LanvirioMod;
import dev.lanvirio.PlayerLives;
import dev.lanvirio.SceneTimeline;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Holds the client mirror of the synced life state as static fields that the nested screens read
 * directly; the receivers registered in onInitializeClient are the only writers of the synced
 * values.
 */
public final class LanvirioClient implements ClientModInitializer {
	/**
	 * Last synced life count; zero switches LifeScreen from its revive mode to its purchase mode
	 * and dims the HUD counter.
	 */
	public static int lives;
	public static boolean dead;
	/**
	 * Becomes true on the first SyncPayload and false on disconnect; the HUD and openMenu do
	 * nothing until it is set.
	 */
	public static boolean active;
	/**
	 * An epoch-millisecond deadline, always compared against System.currentTimeMillis() on this
	 * client.
	 */
	public static long purchaseCooldownUntil;
	public static boolean softEffects;
	/**
	 * Asks the tick handler to show LifeScreen at the next tick that has no cinematic running and
	 * no other screen open.
	 */
	private static boolean deathMenuPending;
	private static boolean menuPending;
	/**
	 * -1 means no melody is scheduled; a positive value counts unpaused client ticks until the
	 * melody starts.
	 */
	private static int melodyDelay = -1;
	/**
	 * The handles are kept so a new death sound, a preview or a disconnect can stop the previous
	 * sounds first.
	 */
	private static SoundInstance deathStinger;
	private static SoundInstance deathMelody;

	/**
	 * One category registered at class load; all three key mappings below are filed under it.
	 */
	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(LanvirioContent.id("controls"));
	public static final KeyMapping USE_LIFE = new KeyMapping("key.lanvirio.revive", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_R, CATEGORY);
	public static final KeyMapping OPEN_MENU = new KeyMapping("key.lanvirio.menu", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_J, CATEGORY);
	private static final KeyMapping SOFT = new KeyMapping("key.lanvirio.soft", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_K, CATEGORY);
	private static final Identifier HEART = LanvirioContent.id("textures/gui/heart_life.png");
	/**
	 * Vanilla hardcore heart sprites: the container is always drawn and the full heart is drawn
	 * over it only while lives is above zero.
	 */
	private static final Identifier HUD_HEART = Identifier.withDefaultNamespace("hud/heart/hardcore_full");
	private static final Identifier HUD_CONTAINER = Identifier.withDefaultNamespace("hud/heart/container_hardcore");

	@Override
	public void onInitializeClient() {
		// Settings are loaded first because the screens and the sound volume read
		// CinematicSettings fields.
		CinematicSettings.load();
		CustomDeathSounds.initialize();
		// Sound startup is deferred until the client has finished starting.
		ClientLifecycleEvents.CLIENT_STARTED.register(mc -> CustomDeathSounds.startup());
		PreviewCommands.register();
		ClientPlayNetworking.registerGlobalReceiver(PlayerLives.Payload.TYPE, (payload, ctx) -> TabLives.accept(payload));
		MenuScreens.register(LanvirioCats.TRADE_MENU, CatTradeScreen::new);
		// Each sync records the old dead flag and life count before overwriting them, so the
		// branch below can tell whether anything changed.
		ClientPlayNetworking.registerGlobalReceiver(LanvirioMod.SyncPayload.TYPE, (payload, ctx) -> {
			active = true;
			boolean wasDead = dead;
			int previousLives = lives;
			lives = payload.lives();
			dead = payload.dead();
			purchaseCooldownUntil = payload.purchaseCooldownUntil();
			// A cinematic sync cancels a pending death prompt; otherwise the prompt is armed when
			// the player just died, or is still dead but the count changed (dead, lives 2 to 1
			// reopens it); a sync that reports the player alive releases any held world cinematic.
			if (payload.cinematic())
				deathMenuPending = false;
			else if (dead && (!wasDead || lives != previousLives))
				deathMenuPending = true;
			else if (!dead)
				WorldCinematic.release();
		});
		ClientPlayNetworking.registerGlobalReceiver(CinematicPayload.TYPE, (payload, ctx) -> WorldCinematic.start(payload));
		ClientPlayNetworking.registerGlobalReceiver(LanvirioMod.RelicUsedPayload.TYPE, (payload, ctx) -> RelicPresentation.accept());
		// Both earlier death sounds are stopped before the new stinger starts, so quick repeat
		// deaths never layer audio; the first-death and repeat-death sounds use different stingers
		// and different melody delays.
		ClientPlayNetworking.registerGlobalReceiver(LanvirioMod.DeathSoundPayload.TYPE, (payload, ctx) -> {
			SoundManager sound = ctx.client().getSoundManager();
			if (deathStinger != null)
				sound.stop(deathStinger);
			if (deathMelody != null)
				sound.stop(deathMelody);
			// The base volume 0.72 is passed through CustomDeathSounds.volume before it reaches
			// the sound instance.
			deathStinger = SimpleSoundInstance.forUI(payload.first() ? LanvirioMod.FIRST_DEATH : LanvirioMod.REPEAT_DEATH, 1, CustomDeathSounds.volume(0.72F));
			sound.play(deathStinger);
			// the melody follows once the stinger has played out
			melodyDelay = payload.first() ? 56 : 104;
		});
		// Clears all synced and pending state so a new connection starts inactive, with the HUD
		// hidden and no melody or menu queued.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			TabLives.reset();
			lives = 0;
			dead = active = deathMenuPending = false;
			purchaseCooldownUntil = 0;
			WorldCinematic.reset();
			melodyDelay = -1;
			RelicPresentation.reset();
			menuPending = false;
			if (deathStinger != null)
				client.getSoundManager().stop(deathStinger);
			if (deathMelody != null)
				client.getSoundManager().stop(deathMelody);
		});
		// Key mappings must be registered here for the keys to appear in the controls menu and
		// deliver clicks.
		KeyMappingHelper.registerKeyMapping(USE_LIFE);
		KeyMappingHelper.registerKeyMapping(OPEN_MENU);
		KeyMappingHelper.registerKeyMapping(SOFT);
		HudElementRegistry.addLast(LanvirioContent.id("lives"), LanvirioClient::hud);
		// Cinematic, aura and relic ticks run first and on every tick, even without a player, so
		// they can finish or clean up on their own.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			WorldCinematic.tick();
			SolarEffects.tickAura();
			RelicPresentation.tick();
			// The >= 0 check short-circuits, so the idle value -1 is never decremented; with a
			// delay of 56 the melody starts on the 56th unpaused tick, and ticks spent paused are
			// not counted.
			if (!client.isPaused() && melodyDelay >= 0 && --melodyDelay == 0) {
				deathMelody = SimpleSoundInstance.forUI(LanvirioMod.RETURN_BY_DEATH, 1, CustomDeathSounds.volume(0.55F));
				client.getSoundManager().play(deathMelody);
				melodyDelay = -1;
			}
			if (client.player == null)
				return;
			// The soft-effects key is read before the cinematic gate, so it can be toggled while a
			// cinematic plays.
			if (SOFT.consumeClick())
				CinematicSettings.toggleSoft();
			// Everything below waits while a cinematic runs. USE_LIFE and OPEN_MENU clicks are not
			// consumed here, so they stay pending and are handled once the cinematic ends.
			if (WorldCinematic.active())
				return;
			// menuPending is cleared only after the cinematic gate, so a menu queued during a
			// cinematic opens as soon as the cinematic ends.
			if (menuPending) {
				menuPending = false;
				openMenu();
			}
			// Re-arms the prompt every tick while the player is dead with lives and no screen is
			// open, so it comes back after any close; at zero lives it is not re-armed, which lets
			// the player observe.
			if (dead && lives > 0 && client.gui.screen() == null)
				deathMenuPending = true;
			// R only revives from the world view; while LifeScreen is open its keyPressed handles
			// R instead.
			if (USE_LIFE.consumeClick() && dead && lives > 0 && client.gui.screen() == null)
				requestLife();
			if (OPEN_MENU.consumeClick() && client.gui.screen() == null)
				openMenu();
			// An open LifeScreen is replaced by a fresh one, which rebuilds its widgets; any other
			// open screen makes the request wait until that screen closes.
			if (deathMenuPending && (client.gui.screen() == null || client.gui.screen() instanceof LifeScreen)) {
				deathMenuPending = false;
				client.gui.setScreen(new LifeScreen());
			}
		});
	}

	/**
	 * Does nothing before the first sync, without a player, or during a cinematic; queueMenu is
	 * the deferred form used in that last case.
	 */
	public static void openMenu() {
		Minecraft mc = Minecraft.getInstance();
		if (active && mc.player != null && !WorldCinematic.active())
			mc.gui.setScreen(new HomeScreen());
	}
	/**
	 * Defers opening the home menu to the tick handler, which opens it once no cinematic is
	 * active.
	 */
	public static void queueMenu() {menuPending = true;}

	/**
	 * Also cancels any scheduled melody, so a stinger stopped here is never followed by its
	 * melody.
	 */
	public static void stopDeathAudio() {
		SoundManager manager = Minecraft.getInstance().getSoundManager();
		if (deathStinger != null)
			manager.stop(deathStinger);
		if (deathMelody != null)
			manager.stop(deathMelody);
		deathStinger = deathMelody = null;
		melodyDelay = -1;
	}

	/**
	 * Slot 0 plays the first-death stinger, slot 1 the repeat stinger, and any other value the
	 * melody; the sound is stored as deathStinger so stopDeathAudio and the next death can stop
	 * it.
	 */
	public static void previewSound(int slot) {
		stopDeathAudio();
		SoundEvent event = switch (slot) {
			case 0 -> LanvirioMod.FIRST_DEATH;
			case 1 -> LanvirioMod.REPEAT_DEATH;
			default -> LanvirioMod.RETURN_BY_DEATH;
		};
		deathStinger = SimpleSoundInstance.forUI(event, 1, CustomDeathSounds.volume(0.65F));
		Minecraft.getInstance().getSoundManager().play(deathStinger);
	}

	/**
	 * True for every HeartScreen subclass, LifeScreen included.
	 */
	public static boolean menuOpen() {return Minecraft.getInstance().gui.screen() instanceof HeartScreen;}

	/**
	 * The payload is sent only when the server has announced that channel; otherwise the key press
	 * or button press does nothing.
	 */
	private static void requestLife() {if (ClientPlayNetworking.canSend(LanvirioMod.UseLifePayload.TYPE)) ClientPlayNetworking.send(new LanvirioMod.UseLifePayload());}
	/**
	 * The LifeScreen and ShopScreen buttons pass an empty name to buy for the player, and the
	 * typed name to revive someone else.
	 */
	private static void buy(String name) {if (ClientPlayNetworking.canSend(LanvirioMod.ShopPayload.TYPE)) ClientPlayNetworking.send(new LanvirioMod.ShopPayload(name));}

	/**
	 * Cinematic, relic and afterglow layers draw whenever the system is active, even with the HUD
	 * hidden; only the life counter and the solar timer are skipped in those cases.
	 */
	private static void hud(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		if (!active || mc.player == null) return;
		WorldCinematic.render(g, delta.getGameTimeDeltaPartialTick(false));
		RelicPresentation.hud(g, delta.getGameTimeDeltaPartialTick(false));
		SolarEffects.afterglow(g, delta.getGameTimeDeltaPartialTick(false));
		if (mc.gui.hud.isHidden() || WorldCinematic.active() || mc.gui.screen() instanceof HeartScreen) return;
		// sits below the status effect icons when any are shown
		int x = g.guiWidth() - 19, y = mc.player.getActiveEffects().isEmpty() ? 10 : 62;
		// The count is right-aligned 4 pixels left of the 9-pixel heart sprite that sits 19 pixels
		// in from the right edge, and takes a dimmer colour at zero lives.
		String count = Integer.toString(lives);
		g.text(mc.font, count, x - 4 - mc.font.width(count), y + 1, lives == 0 ? 0xffb9a0a6 : 0xffffeeee, true);
		g.blitSprite(RenderPipelines.GUI_TEXTURED, HUD_CONTAINER, x, y, 9, 9);
		if (lives > 0) g.blitSprite(RenderPipelines.GUI_TEXTURED, HUD_HEART, x, y, 9, 9);
		MobEffectInstance solar = mc.player.getEffect(LanvirioContent.SOLAR_MIGHT);
		// Remaining ticks are shown as seconds rounded up: 21 ticks give (21 + 19) / 20 = 2, 20
		// ticks give 1.
		if (solar != null) g.text(mc.font, tr("lanvirio.solar.timer", (solar.getDuration() + 19) / 20), 10, 10, 0xffffcf7c, true);
	}

	static Component tr(String key, Object... args) {return Component.translatable(key, args);}

	/**
	 * Draws a whole 16 by 16 item texture scaled to size by size pixels.
	 */
	static void icon(GuiGraphicsExtractor g, String name, int x, int y, int size) {
		g.blit(RenderPipelines.GUI_TEXTURED, LanvirioContent.id("textures/item/" + name + ".png"), x, y, 0, 0, size, size, 16, 16, 16, 16);
	}
	/**
	 * Adds up relic stack counts over every slot of the inventory container; returns 0 when there
	 * is no player.
	 */
	private static int relics() {
		LocalPlayer p = Minecraft.getInstance().player;
		if (p == null) return 0;
		int n = 0;
		for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
			ItemStack stack = p.getInventory().getItem(i);
			if (stack.is(LanvirioContent.RELIC)) n += stack.getCount();
		}
		return n;
	}
	/**
	 * Rounds the remaining milliseconds up to whole minutes: 3,600,001 ms gives 61 minutes, shown
	 * as "1h 1m"; an expired deadline gives "0h 0m".
	 */
	private static String cooldown() {
		long mins = (Math.max(0, purchaseCooldownUntil - System.currentTimeMillis()) + 59_999) / 60_000;
		return (mins / 60) + "h " + (mins % 60) + "m";
	}

	private abstract static class HeartScreen extends Screen {
		HeartScreen(Component title) {super(title);}
		@Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
			g.fillGradient(0, 0, width, height, 0xee090c18, 0xf4211028);
			int left = width / 2 - 144, right = width / 2 + 144;
			g.fill(left, 30, right, 31, 0x886a416c);
			g.fill(left, height - 31, right, height - 30, 0x886a416c);
		}
		@Override public boolean isPauseScreen() {return false;}
		@Override public void onClose() {minecraft.gui.setScreen(dead && lives > 0 ? new LifeScreen() : null);}
	}

	/**
	 * The death prompt: with lives it offers a revive; at zero lives it offers a relic purchase
	 * and lets the player close it to observe.
	 */
	public static final class LifeScreen extends HeartScreen {
		private Button use;
		private int age;
		private Button observe;
		private Button relicButton;
		LifeScreen() {super(tr("lanvirio.screen.title"));}
		@Override protected void init() {
			int x = width / 2 - 100, y = (int) (height * 0.62);
			// The primary button revives while lives remain; at zero lives it sends a
			// self-purchase instead, which updateActions relabels as buy and revive.
			use = addRenderableWidget(new SoulButton(x, y, 200, 26, tr("lanvirio.screen.use"), b -> {
				if (lives > 0) requestLife();
				else buy("");
			}, true));
			observe = addRenderableWidget(new SoulButton(x, y + 32, 96, 22, tr("lanvirio.screen.observe"), b -> onClose(), false));
			relicButton = addRenderableWidget(new SoulButton(x + 104, y + 32, 96, 22, tr("lanvirio.screen.relics"), b -> minecraft.gui.setScreen(new ShopScreen()), false));
			updateActions();
		}
		/**
		 * Runs on init and on every tick, because lives, relic count and cooldown can change while
		 * the screen is open; with lives the hidden observe button gives its space to a full-width
		 * relic button.
		 */
		private void updateActions() {
			observe.visible = lives == 0;
			observe.active = lives == 0;
			relicButton.setX(lives > 0 ? width / 2 - 100 : width / 2 + 4);
			relicButton.setWidth(lives > 0 ? 200 : 96);
			use.setMessage(tr(lives > 0 ? "lanvirio.screen.use" : "lanvirio.shop.buy_and_revive"));
			// && binds tighter than ||, so the button is usable with any lives, or at zero lives
			// when the player holds a relic and the cooldown has passed.
			use.active = lives > 0 || relics() > 0 && purchaseCooldownUntil <= System.currentTimeMillis();
		}
		public boolean canObserve() {return lives == 0;}
		@Override public boolean shouldCloseOnEsc() {return canObserve();}
		/**
		 * Replaces the HeartScreen routing: while lives remain, Esc and the close action are both
		 * ignored, so the screen can only be left by reviving, opening relics, or a sync that
		 * reports the player alive.
		 */
		@Override public void onClose() {if (canObserve()) minecraft.gui.setScreen(null);}
		@Override public void tick() {
			age++;
			updateActions();
			// Closes itself as soon as a sync reports the player alive.
			if (!dead) minecraft.gui.setScreen(null);
		}
		@Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
			g.fillGradient(0, 0, width, height, 0xef0c0a13, 0xf4170e1c);
			WorldCinematic.vignette(g, width, height, 0.75, 0x050409);
			int cx = width / 2;
			// faint motes rising from the bottom of the screen
			for (int i = 0; i < 18; i++) {
				// Each of the 18 motes cycles t from 0 to 1 over about 333 ticks (1 / 0.003), with
				// offsets of 0.127 so they are spread out; y runs from the bottom edge to the top
				// as t grows.
				double t = (age * 0.003 + i * 0.127) % 1.0;
				// Horizontal spread is capped at 180 pixels, or 42 percent of the width on narrow
				// screens.
				int x = cx + (int) (Math.sin(i * 2.399) * Math.min(width * 0.42, 180.0));
				int y = (int) (height * (1.0 - t));
				// Alpha follows sin(t·π), so each mote fades in, peaks at 42 halfway up and fades
				// out at the top.
				int alpha = (int) (Math.sin(t * Math.PI) * 42.0);
				g.fill(x, y, x + 1, y + 2, alpha << 24 | 0xd9a1b7);
			}
			g.fill(cx - 104, (int) (height * 0.55), cx + 104, (int) (height * 0.55) + 1, 0x403f2d43);
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			int cx = width / 2, cy = (int) (height * 0.14), size = 36;
			// The sine amplitude of 1.3 is truncated to an int, so the halves move by at most one
			// pixel each way.
			int drift = (int) (Math.sin((age + pt) * 0.045) * 1.3);
			// the heart is drawn as two halves drifting apart
			g.blit(RenderPipelines.GUI_TEXTURED, HEART, cx - size / 2 - 3, cy + drift, 0, 0, size / 2, size, 8, 16, 16, 16);
			// The right half samples texture column 8 onward, sits 3 pixels right and 3 pixels
			// lower, and drifts opposite to the left half.
			g.blit(RenderPipelines.GUI_TEXTURED, HEART, cx + 3, cy + 3 - drift, 8, 0, size / 2, size, 8, 16, 16, 16);
			g.centeredText(font, tr(lives > 0 ? "lanvirio.screen.title" : "lanvirio.screen.final"), cx, (int) (height * 0.36), 0xfff0dde3);
			g.centeredText(font, tr(lives > 0 ? "lanvirio.screen.reserve" : "lanvirio.screen.empty", lives), cx, (int) (height * 0.36) + 14, 0xffb7a5b5);
			// One small heart per maximum life, filled for each life still held and faint for the
			// rest.
			for (int i = 0; i < LanvirioMod.MAX_LIVES; i++)
				g.blit(RenderPipelines.GUI_TEXTURED, HEART, cx - 33 + i * 14, (int) (height * 0.49), 0, 0, 10, 10, 16, 16, 16, 16, i < lives ? 0xffddacbf : 0x304c4351);
			// The cooldown line replaces the help text only at zero lives while a cooldown is
			// running.
			if (lives == 0 && purchaseCooldownUntil > System.currentTimeMillis())
				g.centeredText(font, tr("lanvirio.ui.cooldown", cooldown()), cx, (int) (height * 0.56), 0xffcaadb6);
			else
				g.centeredText(font, tr(lives > 0 ? "lanvirio.screen.cost" : "lanvirio.screen.help"), cx, (int) (height * 0.56), 0xff928494);
			g.centeredText(font, lives > 0 ? tr("lanvirio.screen.continue_key", USE_LIFE.getTranslatedKeyMessage()) : tr("lanvirio.screen.spectate"), cx, height - 10, 0xff7d7287);
		}
		/**
		 * Lets R revive while this screen has focus, because the tick handler ignores R whenever a
		 * screen is open.
		 */
		@Override public boolean keyPressed(KeyEvent e) {
			if (USE_LIFE.matches(e) && lives > 0) {
				requestLife();
				return true;
			}
			return super.keyPressed(e);
		}
	}

	/**
	 * A button drawn entirely by this class; primary selects the stronger palette, and disabled
	 * buttons get muted colours no matter which palette applies.
	 */
	private static final class SoulButton extends Button {
		private final boolean primary;
		SoulButton(int x, int y, int w, int h, Component text, OnPress press, boolean primary) {
			super(x, y, w, h, text, press, DEFAULT_NARRATION); this.primary = primary;
		}

		@Override protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float pt) {
			int x = getX(), y = getY(), w = getWidth(), h = getHeight();
			boolean hot = isHoveredOrFocused();
			int bg = !active ? 0x44372b34 : primary ? (hot ? 0xf878364d : 0xe457273d) : (hot ? 0xa0473343 : 0x80302231);
			g.fill(x, y, x + w, y + h, bg);
			g.fill(x, y, x + w, y + 1, active ? (hot ? 0xffe3a0b8 : 0xff886066) : 0x664c3b49);
			// Bright side bars appear only when the button is both hovered or focused and active.
			if (hot && active) {g.fill(x, y, x + 2, y + h, 0xffdca0b0); g.fill(x + w - 2, y, x + w, y + h, 0xffdca0b0);}
			// Text is centred vertically using 8 pixels as its height.
			g.centeredText(Minecraft.getInstance().font, getMessage(), x + w / 2, y + (h - 8) / 2, active ? 0xfff4e6eb : 0xff82747d);
		}
	}

	/**
	 * Hub menu; each button replaces the current screen, and Close uses the HeartScreen routing.
	 */
	public static final class HomeScreen extends HeartScreen {
		public HomeScreen() {super(tr("lanvirio.home.title"));}
		@Override protected void init() {
			// The top is kept at 58 or lower so the buttons stay clear of the title and the
			// resources line above.
			int x = width / 2 - 115, y = Math.max(58, height / 2 - 72);
			addRenderableWidget(new SoulButton(x, y, 230, 22, tr("lanvirio.home.lives"), b -> minecraft.gui.setScreen(new InfoScreen(0)), true));
			addRenderableWidget(new SoulButton(x, y + 27, 230, 22, tr("lanvirio.guide.open"), b -> minecraft.gui.setScreen(new GuideScreen(0)), false));
			addRenderableWidget(new SoulButton(x, y + 54, 230, 22, tr("lanvirio.home.deaths"), b -> minecraft.gui.setScreen(new InfoScreen(1)), false));
			addRenderableWidget(new SoulButton(x, y + 81, 230, 22, tr("lanvirio.home.loot"), b -> minecraft.gui.setScreen(new InfoScreen(2)), false));
			addRenderableWidget(new SoulButton(x, y + 108, 230, 22, tr("lanvirio.screen.relics"), b -> minecraft.gui.setScreen(new ShopScreen()), false));
			addRenderableWidget(new SoulButton(x, y + 135, 112, 20, tr("lanvirio.settings.open"), b -> minecraft.gui.setScreen(new CinematicSettingsScreen()), false));
			addRenderableWidget(new SoulButton(x + 118, y + 135, 112, 20, tr("lanvirio.ui.close"), b -> onClose(), false));
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			g.centeredText(font, title, width / 2, 18, 0xffffdbb6);
			g.centeredText(font, tr("lanvirio.ui.resources", lives, relics()), width / 2, 39, 0xffbfb5cd);
			g.centeredText(font, tr("lanvirio.home.key", OPEN_MENU.getTranslatedKeyMessage()), width / 2, height - 18, 0xffad9bbc);
		}
	}

	public static final class InfoScreen extends HeartScreen {
		private final int page;
		/**
		 * Page 0 is lives, 1 deaths, 2 loot, and any other value cats; the body text key is built
		 * from the same page number.
		 */
		public InfoScreen(int page) {super(tr(page == 0 ? "lanvirio.home.lives" : page == 1 ? "lanvirio.home.deaths" : page == 2 ? "lanvirio.home.loot" : "lanvirio.home.cats")); this.page = page;}
		@Override protected void init() {
			// Pages 2 and 3 get a button that switches between the loot and cats pages.
			if (page >= 2) addRenderableWidget(new SoulButton(width / 2 - 90, height - 72, 180, 22, tr(page == 2 ? "lanvirio.home.cats" : "lanvirio.home.loot"), b -> minecraft.gui.setScreen(new InfoScreen(page == 2 ? 3 : 2)), false));
			addRenderableWidget(new SoulButton(width / 2 - 90, height - 45, 180, 22, tr("lanvirio.ui.back"), b -> minecraft.gui.setScreen(new HomeScreen()), false));
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			g.centeredText(font, title, width / 2, 18, 0xffffdbb6);
			g.textWithWordWrap(font, tr("lanvirio.info." + page), width / 2 - 135, 46, 270, 0xffe1d0d9);
		}
	}

	/**
	 * Container screen 176 by 226 pixels; the player inventory label is moved to y 132 to fit the
	 * taller panel.
	 */
	public static final class CatTradeScreen extends AbstractContainerScreen<CatTradeMenu> {
		private Button exchange;
		public CatTradeScreen(CatTradeMenu menu, Inventory inventory, Component title) {
			super(menu, inventory, title, 176, 226); inventoryLabelY = 132;
		}
		@Override protected void init() {
			super.init();
			// Sends menu button id 0 to the server and disables the button right away, so a second
			// press cannot send again before containerTick re-reads menu.canTrade().
			exchange = addRenderableWidget(new SoulButton(leftPos + 8, topPos + 101, 160, 20, tr("lanvirio.cat.exchange"), button -> {
				if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
				button.active = false;
			}, true));
			exchange.active = menu.canTrade();
		}
		@Override protected void containerTick() {exchange.active = menu.canTrade();}
		@Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
			super.extractBackground(g, mouseX, mouseY, partial);
			// A one-pixel border fill is drawn first, then the panel fill inside it.
			g.fill(leftPos - 1, topPos - 1, leftPos + 177, topPos + 227, 0xff9a7184);
			g.fill(leftPos, topPos, leftPos + 176, topPos + 226, 0xff261f2c);
			// Slot frames are drawn from each slot's own position, so they follow the layout set
			// by the menu.
			for (Slot slot : menu.slots) {
				int x = leftPos + slot.x, y = topPos + slot.y;
				g.fill(x - 1, y - 1, x + 17, y + 17, 0xff66556d);
				g.fill(x, y, x + 16, y + 16, 0xff14121c);
			}
		}
		@Override protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
			g.text(font, title, 8, 8, 0xffffdbb6, false);
			g.text(font, menu.protectedCat() ? tr("lanvirio.cat.protected") : tr("lanvirio.cat.lives", menu.catLives()), 8, 21, 0xffc9b8d2, false);
			g.text(font, tr("lanvirio.cat.fish_label"), 17, 32, 0xffbdb0c7, false);
			g.text(font, "64", 96, 44, 0xff8adff3, false);
			g.text(font, "15%", 137, 44, 0xffffc77f, false);
			g.text(font, "+", 78, 66, 0xffbdb0c7, false);
			g.text(font, ">", 120, 66, 0xffffdbb6, false);
			// Outcome 1 shows the heart result, 2 the empty result, and any other value the chance
			// text.
			String state = menu.outcome() == 1 ? "lanvirio.cat.result_heart" : menu.outcome() == 2 ? "lanvirio.cat.result_empty" : "lanvirio.cat.chance";
			g.text(font, tr(state), 84, 86, 0xffffd2b5, false);
			g.text(font, tr("lanvirio.cat.close_hint"), 8, 124, 0xffa593af, false);
			g.text(font, playerInventoryTitle, 8, inventoryLabelY, 0xffc9b8d2, false);
		}
	}

	/**
	 * Buys a life with relics for the player or revives another named player; buttons are enabled
	 * by tick.
	 */
	private static final class ShopScreen extends HeartScreen {
		private EditBox target;
		private Button self, other;
		ShopScreen() {super(tr("lanvirio.shop.title"));}
		@Override protected void init() {
			int x = width / 2 - 115, y = height / 2 - 15;
			target = addRenderableWidget(new EditBox(font, x, y + 27, 230, 20, tr("lanvirio.shop.target")));
			// 16 is also the upper length bound in the name pattern checked in tick.
			target.setMaxLength(16); target.setHint(tr("lanvirio.shop.target"));
			self = addRenderableWidget(new SoulButton(x, y, 230, 20, tr("lanvirio.shop.buy_self"), b -> buy(""), true));
			other = addRenderableWidget(new SoulButton(x, y + 54, 230, 20, tr("lanvirio.shop.revive_other"), b -> buy(target.getValue()), true));
			addRenderableWidget(new SoulButton(x, y + 81, 112, 20, tr("lanvirio.guide.open"), b -> minecraft.gui.setScreen(new GuideScreen(0)), false));
			addRenderableWidget(new SoulButton(x + 118, y + 81, 112, 20, tr("lanvirio.ui.close"), b -> onClose(), false));
		}
		@Override public void tick() {
			boolean ready = purchaseCooldownUntil <= System.currentTimeMillis();
			// Self-purchase needs the cooldown to be over, one relic and room below the maximum,
			// and either being alive or dead with zero lives; a dead player with lives must revive
			// instead.
			self.active = ready && relics() >= 1 && lives < LanvirioMod.MAX_LIVES && (!dead || lives == 0);
			// Reviving someone else needs the player alive, two relics and a name of 1 to 16
			// letters, digits or underscores: "abc_12" passes, "a b" fails.
			other.active = ready && !dead && relics() >= 2 && target.getValue().matches("[A-Za-z0-9_]{1,16}");
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt); icon(g, "lanvirio_relic", width / 2 - 20, height / 2 - 102, 40);
			g.centeredText(font, title, width / 2, height / 2 - 55, 0xffffdbb6);
			g.centeredText(font, tr("lanvirio.ui.resources", lives, relics()), width / 2, height / 2 - 39, 0xffbfb5cd);
			g.centeredText(font, purchaseCooldownUntil > System.currentTimeMillis() ? tr("lanvirio.ui.cooldown", cooldown()) : tr("lanvirio.ui.limit"), width / 2, height - 24, 0xffad9bbc);
		}
	}

	/**
	 * Death sound settings; every change is saved immediately through CinematicSettings.save.
	 */
	public static final class SoundSettingsScreen extends HeartScreen {
		public SoundSettingsScreen() {super(tr("lanvirio.audio.title"));}
		@Override protected void init() {
			int x = width / 2 - 120, y = Math.max(38, (height - 220) / 2);
			addRenderableWidget(new SoulButton(x, y, 240, 20, enabledLabel(), b -> {
				// Flips custom sounds, saves, relabels the button and reloads the sounds, in that
				// order.
				CinematicSettings.customSounds = !CinematicSettings.customSounds; CinematicSettings.save(); b.setMessage(enabledLabel()); CustomDeathSounds.reload();
			}, true));
			addRenderableWidget(new SoulButton(x, y + 25, 240, 20, tr("lanvirio.audio.volume", CinematicSettings.deathVolume), b -> {
				// Volume steps by 25 and wraps through % 125: 100 goes to 0; a stored 60 would go
				// 85, 110, then 10.
				CinematicSettings.deathVolume = (CinematicSettings.deathVolume + 25) % 125; CinematicSettings.save(); b.setMessage(tr("lanvirio.audio.volume", CinematicSettings.deathVolume));
			}, false));
			for (int i = 0; i < 3; i++) {
				// A per-iteration copy gives each preview lambda its own slot number.
				int slot = i;
				addRenderableWidget(new SoulButton(x, y + 54 + i * 24, 240, 20, tr("lanvirio.audio.preview." + CustomDeathSounds.SLOTS.get(i)), b -> previewSound(slot), false));
			}
			addRenderableWidget(new SoulButton(x, y + 130, 116, 20, tr("lanvirio.audio.folder"), b -> {
				CustomDeathSounds.initialize(); Blaze3D.openPath(CustomDeathSounds.folder());
			}, false));
			addRenderableWidget(new SoulButton(x + 124, y + 130, 116, 20, tr("lanvirio.audio.reload"), b -> CustomDeathSounds.reload(), false));
			addRenderableWidget(new SoulButton(x, y + 156, 116, 20, tr("lanvirio.audio.stop"), b -> stopDeathAudio(), false));
			addRenderableWidget(new SoulButton(x + 124, y + 156, 116, 20, tr("lanvirio.ui.back"), b -> onClose(), false));
		}
		private static Component enabledLabel() {return tr(CinematicSettings.customSounds ? "lanvirio.audio.on" : "lanvirio.audio.off");}
		@Override public void tick() {
			super.tick();
			// Every button, Back included, is disabled while sounds are loading.
			for (var child : children()) if (child instanceof Button b) b.active = !CustomDeathSounds.busy();
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			g.centeredText(font, title, width / 2, 14, 0xffffdbb6);
			g.centeredText(font, tr("lanvirio.audio.hint"), width / 2, 27, 0xffad9bbc);
			String key = CustomDeathSounds.busy() ? "lanvirio.audio.loading" : CustomDeathSounds.status();
			// An empty status key means there is nothing to report, so no line is drawn.
			if (!key.isEmpty()) g.centeredText(font, tr(key), width / 2, height - 25, 0xffdbbec9);
			g.centeredText(font, Component.literal("config/lanvirio/sounds/"), width / 2, height - 12, 0xffad9bbc);
		}
		/**
		 * Stops any preview before going back to the cinematic settings instead of using the
		 * HeartScreen routing.
		 */
		@Override public void onClose() {stopDeathAudio(); minecraft.gui.setScreen(new CinematicSettingsScreen());}
	}

	public static final class CinematicSettingsScreen extends HeartScreen {
		public CinematicSettingsScreen() {super(tr("lanvirio.settings.title"));}
		@Override protected void init() {
			int x = width / 2 - 120, y = Math.max(34, (height - 212) / 2);
			addRenderableWidget(new SoulButton(x, y, 240, 22, wakeLabel(), b -> {
				CinematicSettings.classicWake = !CinematicSettings.classicWake;
				CinematicSettings.save();
				b.setMessage(wakeLabel());
			}, true));
			// The label is read from softEffects after toggleSoft has run.
			addRenderableWidget(new SoulButton(x, y + 27, 240, 22, tr(softEffects ? "lanvirio.home.gentle" : "lanvirio.home.full"), b -> {
				CinematicSettings.toggleSoft();
				b.setMessage(tr(softEffects ? "lanvirio.home.gentle" : "lanvirio.home.full"));
			}, false));
			addRenderableWidget(new SoulButton(x, y + 54, 240, 22, bedLabel(), b -> {
				CinematicSettings.bedWake = !CinematicSettings.bedWake;
				CinematicSettings.save();
				b.setMessage(bedLabel());
			}, false));
			// kinds and labels are parallel arrays matched by index.
			int[] kinds = {SceneTimeline.REBIRTH, SceneTimeline.REWIND, SceneTimeline.SOLAR}; String[] labels = {"wake", "rewind", "solar"};
			for (int i = 0; i < kinds.length; i++) {
				int kind = kinds[i];
				SoulButton preview = addRenderableWidget(new SoulButton(x, y + 85 + i * 25, 240, 22, tr("lanvirio.settings.preview." + labels[i]), b -> WorldCinematic.startPreview(kind, 0), false));
				// Whether previews can run is checked only when the screen initialises: a living,
				// non-spectator player with no cinematic running.
				preview.active = minecraft.player != null && !dead && !minecraft.player.isSpectator() && !WorldCinematic.active();
			}
			addRenderableWidget(new SoulButton(x, y + 166, 116, 22, tr("lanvirio.audio.open"), b -> minecraft.gui.setScreen(new SoundSettingsScreen()), false));
			addRenderableWidget(new SoulButton(x + 124, y + 166, 116, 22, tr("lanvirio.ui.back"), b -> minecraft.gui.setScreen(new HomeScreen()), false));
		}
		private static Component wakeLabel() {return tr(CinematicSettings.classicWake ? "lanvirio.settings.classic" : "lanvirio.settings.refined");}
		private static Component bedLabel() {return tr(CinematicSettings.bedWake ? "lanvirio.settings.bed_on" : "lanvirio.settings.bed_off");}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			g.centeredText(font, title, width / 2, 18, 0xffffdbb6);
			g.centeredText(font, tr("lanvirio.settings.hint"), width / 2, height - 14, 0xffad9bbc);
		}
		/**
		 * Esc leads back to the home menu, never to the world.
		 */
		@Override public void onClose() {minecraft.gui.setScreen(new HomeScreen());}
	}

	/**
	 * Five recipe pages, each showing a grid of ingredients, an arrow, a result icon and wrapped
	 * body text.
	 */
	public static final class GuideScreen extends HeartScreen {
		private final int page;
		private static final String[] ICONS = {"soul_ash", "cinder_shard", "soul_binding", "heart_shard", "lanvirio_relic"};
		/**
		 * The page is clamped to 0 to 4, so any value passed in maps to a real recipe row.
		 */
		public GuideScreen(int page) {super(tr("lanvirio.guide.title")); this.page = Math.clamp(page, 0, 4);}
		@Override protected void init() {
			SoulButton previous = addRenderableWidget(new SoulButton(width / 2 - 115, height - 58, 35, 20, Component.literal("‹"), b -> minecraft.gui.setScreen(new GuideScreen(Math.max(0, page - 1))), false));
			previous.active = page > 0;
			addRenderableWidget(new SoulButton(width / 2 - 73, height - 58, 146, 20, tr("lanvirio.ui.back"), b -> minecraft.gui.setScreen(new HomeScreen()), false));
			SoulButton next = addRenderableWidget(new SoulButton(width / 2 + 80, height - 58, 35, 20, Component.literal("›"), b -> minecraft.gui.setScreen(new GuideScreen(Math.min(4, page + 1))), false));
			next.active = page < 4;
		}
		@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractRenderState(g, mx, my, pt);
			g.centeredText(font, tr("lanvirio.guide.page" + page + ".title"), width / 2, 20, 0xffe8d2ba);
			// Rows are indexed by page and laid out three to a grid row; AIR marks an empty cell,
			// and rows 0 and 1 hold six entries, so they fill only two grid rows.
			Item[][] recipes = {
					{LanvirioContent.RESONANT_ORE.asItem(), Items.IRON_PICKAXE, LanvirioContent.RAW_RESONITE, Items.COAL, Items.FURNACE, LanvirioContent.RESONANCE_CRYSTAL},
					{LanvirioContent.CINDER_ORE.asItem(), Items.IRON_PICKAXE, LanvirioContent.CINDER_SHARD, Items.GHAST_TEAR, Items.BLAZE_POWDER, Items.AIR},
					{LanvirioContent.RESONANCE_CRYSTAL, Items.COPPER_INGOT, LanvirioContent.RESONANCE_CRYSTAL, Items.AMETHYST_SHARD, Items.RESIN_CLUMP, Items.AMETHYST_SHARD, LanvirioContent.RESONANCE_CRYSTAL, Items.COPPER_INGOT, LanvirioContent.RESONANCE_CRYSTAL},
					{LanvirioContent.SOUL_BINDING, LanvirioContent.CINDER_SHARD, LanvirioContent.CINDER_SHARD, Items.GHAST_TEAR, Items.GOLDEN_APPLE, Items.PHANTOM_MEMBRANE, Items.BLAZE_POWDER, Items.BLAZE_POWDER, Items.AIR},
					{Items.CRYING_OBSIDIAN, Items.ECHO_SHARD, Items.CRYING_OBSIDIAN, Items.GOLD_INGOT, LanvirioContent.HEART_SHARD, Items.GOLD_INGOT, Items.CLOCK, Items.TOTEM_OF_UNDYING, Items.ENDER_PEARL}
			};
			Item[] input = recipes[page]; int start = width / 2 - 54, top = 42, cell = 20;
			for (int i = 0; i < input.length; i++) {
				// i % 3 gives the column and i / 3 the row: i = 4 lands at (start + 20, top + 20).
				int x = start + i % 3 * cell, y = top + i / 3 * cell;
				g.fill(x, y, x + 18, y + 18, 0xff241d2e);
				g.fill(x, y, x + 18, y + 1, 0xff514056);
				if (input[i] != Items.AIR) {
					ItemStack stack = new ItemStack(input[i]);
					g.item(stack, x + 1, y + 1);
					// The tooltip is set only while the mouse is inside that 18-pixel cell.
					if (mx >= x && mx < x + 18 && my >= y && my < y + 18) g.setTooltipForNextFrame(font, stack, mx, my);
				}
			}
			g.text(font, "→", width / 2 + 10, top + 24, 0xffc5a9d4, false);
			// Page 0 shows the resonance crystal instead of ICONS[0].
			icon(g, page == 0 ? "resonance_crystal" : ICONS[page], width / 2 + 27, top + 16, 24);
			g.textWithWordWrap(font, tr("lanvirio.guide.page" + page + ".body"), width / 2 - 135, 108, 270, 0xffcbbecc);
			g.centeredText(font, (page + 1) + " / 5", width / 2, height - 24, 0xff9d86ab);
		}
	}
}
