/*
 * Gives cats a saved, client-synced count of up to nine lives and a protected state, both kept as
 * Fabric entity attachments. initialize wires the server events. An ALLOW_DEATH hook calls revive,
 * which spends a life, moves the cat to a safe spot and freezes it in a short recovery. The
 * end-of-tick loop walks the loaded cats held in CATS to end recoveries, pull protected cats out
 * of the void and remember safe spots. Owners add lives with the relic through giveLife, reached
 * by attacking the cat or by GiveLifePayload, and open the trade menu by sneak-using their own
 * cat.
 */
package dev.lanvirio;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class LanvirioCats {
   public static final int MAX_LIVES = 9;
   public static final int FISH_COST = 576;
   public static final int DIAMOND_COST = 64;
   public static final float HEART_CHANCE = 0.15F;
   /**
    * Registered while the class initializes, so the menu type exists as soon as anything touches
    * LanvirioCats.
    */
   public static final MenuType<CatTradeMenu> TRADE_MENU = Registry.register(
      BuiltInRegistries.MENU,
      LanvirioContent.id("cat_trade"),
      new MenuType<>(CatTradeMenu::new, FeatureFlags.DEFAULT_FLAGS)
   );
   /**
    * Loaded cats by UUID, filled on ENTITY_LOAD and emptied on ENTITY_UNLOAD; the tick loop only
    * sees cats in here.
    */
   private static final Map<UUID, Cat> CATS = new HashMap<>();
   /**
    * Game time of each player's last relic attempt, used as a cooldown in giveLife and dropped
    * when the player disconnects.
    */
   private static final Map<UUID, Long> RELIC_AT = new HashMap<>();
   /**
    * Missing values start at MAX_LIVES, and the codec only accepts 1 to MAX_LIVES when reading
    * saved data; every client gets the value through VAR_INT sync.
    */
   static final AttachmentType<Integer> LIVES = AttachmentRegistry.create(
      LanvirioContent.id("cat_lives"),
      builder -> builder.initializer(() -> MAX_LIVES).persistent(Codec.intRange(1, MAX_LIVES)).syncWith(ByteBufCodecs.VAR_INT, AttachmentSyncPredicate.all())
   );
   /**
    * No initializer, so an untouched cat has no value at all, which protectedCat reads as false.
    */
   private static final AttachmentType<Boolean> TRADED = AttachmentRegistry.create(
      LanvirioContent.id("cat_traded"), builder -> builder.persistent(Codec.BOOL).syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.all())
   );
   /**
    * Last block where safe() held for the cat, with its dimension, so revive can send the cat back
    * there.
    */
   private static final AttachmentType<GlobalPos> SAFE_SPOT = AttachmentRegistry.createPersistent(
      LanvirioContent.id("cat_safe_spot"), GlobalPos.CODEC
   );
   /**
    * Present only while a revived cat is frozen; its presence alone blocks damage, trading and a
    * second revive.
    */
   private static final AttachmentType<Recovery> RECOVERY = AttachmentRegistry.createPersistent(
      LanvirioContent.id("cat_recovery"), Recovery.CODEC
   );

   private LanvirioCats() {
   }

   /**
    * Fabric's attachment API makes every entity an AttachmentTarget.
    */
   private static AttachmentTarget data(Cat cat) {
      return cat;
   }

   public static int lives(Cat cat) {
      // Creates and stores the default of MAX_LIVES on first read, so a cat always reports a value
      // from 1 to 9.
      return data(cat).getAttachedOrCreate(LIVES);
   }

   public static boolean protectedCat(Cat cat) {
      // Boolean.TRUE.equals treats a missing attachment as not protected without a null check.
      return Boolean.TRUE.equals(data(cat).getAttached(TRADED));
   }

   /**
    * Also run on every load of a protected cat, because the invulnerable flag, fire and health are
    * set on the entity directly and are reapplied here.
    */
   static void protect(Cat cat) {
      data(cat).setAttached(TRADED, true);
      cat.setPermanentlyInvulnerable(true);
      cat.clearFire();
      cat.setHealth(cat.getMaxHealth());
   }

   private static boolean owned(Cat cat, ServerPlayer player) {
      // The null check comes first because matches is called on the owner reference.
      return cat.isTame() && cat.getOwnerReference() != null && cat.getOwnerReference().matches(player);
   }

   static void initialize() {
      PayloadTypeRegistry.serverboundPlay()
         .register(GiveLifePayload.TYPE, GiveLifePayload.CODEC);
      // The packet handler runs off the main thread, so the work is passed to server.execute; the
      // int is looked up as an entity id in the sender's own level.
      ServerPlayNetworking.registerGlobalReceiver(GiveLifePayload.TYPE, (payload, ctx) -> ctx.server().execute(() -> {
         Entity entity = ctx.player().level().getEntity(payload.cat());
         if (entity instanceof Cat cat) {
            giveLife(ctx.player(), cat);
         }
      }));
      ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> RELIC_AT.remove(handler.player.getUUID()));
      AttackEntityCallback.EVENT.register((player, level, hand, entity, result) -> {
         // Returning SUCCESS for a relic hit on a cat cancels the attack on both sides, so the cat
         // takes no hit; only the server copy changes any state.
         if (entity instanceof Cat cat && hand == InteractionHand.MAIN_HAND && player.getMainHandItem().is(LanvirioContent.RELIC)) {
            if (player instanceof ServerPlayer serverPlayer) {
               giveLife(serverPlayer, cat);
            }

            return InteractionResult.SUCCESS;
         } else {
            return InteractionResult.PASS;
         }
      });
      ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
         if (entity instanceof Cat cat) {
            // Ends any recovery saved with the cat, restoring its AI and pose before it rejoins
            // the world.
            finishRecovery(cat);
            // Called only for its side effect of writing the default lives, so new cats store and
            // sync 9.
            lives(cat);
            if (protectedCat(cat)) {
               protect(cat);
            }

            CATS.put(cat.getUUID(), cat);
         }
      });
      ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
         if (entity instanceof Cat cat) {
            // Restores the pre-recovery flags and drops the attachment so a cat that leaves
            // mid-recovery is not left frozen.
            finishRecovery(cat);
            CATS.remove(cat.getUUID());
         }
      });
      // Damage to a cat is cancelled while it is protected or recovering; every other entity is
      // let through.
      ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof Cat cat) || !protectedCat(cat) && !data(cat).hasAttached(RECOVERY));
      // Death goes ahead only when revive returns false, so a true result from revive is what
      // keeps the cat alive.
      ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> !(entity instanceof Cat cat) || !revive(cat));
      ServerTickEvents.END_SERVER_TICK.register(server -> {
         for (Cat cat : CATS.values()) {
            if (cat.isAlive() && cat.level() instanceof ServerLevel level) {
               Recovery recovery = data(cat).getAttached(RECOVERY);
               if (protectedCat(cat)) {
                  cat.clearFire();
                  // Only below the world's minimum Y, and only once a second (every 20 ticks), is
                  // a teleport to a safe destination tried.
                  if (cat.getY() < level.getMinY() && level.getGameTime() % 20L == 0L) {
                     Vec3 destination = safeDestination(cat);
                     if (destination != null) {
                        cat.teleportTo(destination.x, destination.y, destination.z);
                     }
                  }
               }

               if (recovery != null) {
                  // Motion is zeroed every tick so the frozen cat cannot drift or fall during
                  // recovery.
                  cat.setDeltaMovement(Vec3.ZERO);
                  // until is an absolute game time, so after a revive at tick 1000 the recovery
                  // ends on the first tick at or past 1040.
                  if (level.getGameTime() >= recovery.until()) {
                     finishRecovery(cat);
                  } else if (level.getGameTime() % 8L == 0L) {
                     level.sendParticles(
                        ParticleTypes.HEART, cat.getX(), cat.getY() + 0.6, cat.getZ(), 2, 0.2, 0.15, 0.2, 0.0
                     );
                  }
               } else if (level.getGameTime() % 20L == 0L && safe(cat, cat.position())) {
                  // Remember the last safe position as a revive destination
                  GlobalPos spot = GlobalPos.of(level.dimension(), cat.blockPosition());
                  // Writes only when the block changes, so a cat standing still does not rewrite
                  // the attachment every second.
                  if (!spot.equals(data(cat).getAttached(SAFE_SPOT))) {
                     data(cat).setAttached(SAFE_SPOT, spot);
                  }
               }
            }
         }
      });
      UseEntityCallback.EVENT.register((player, level, hand, entity, result) -> {
         // Only sneaking, non-spectator main-hand use is claimed; anything else passes to normal
         // cat interaction.
         if (entity instanceof Cat cat && player.isShiftKeyDown() && !player.isSpectator() && hand == InteractionHand.MAIN_HAND) {
            if (cat.isTame() && cat.getOwnerReference() != null && cat.getOwnerReference().matches(player)) {
               if (player instanceof ServerPlayer serverPlayer) {
                  openTrade(serverPlayer, cat);
               }

               return InteractionResult.SUCCESS;
            } else {
               return InteractionResult.PASS;
            }
         } else {
            return InteractionResult.PASS;
         }
      });
   }

   /**
    * Returns true to cancel the death. Checks run in order: client level, protected cat (always
    * saved), last life (dies), already recovering (saved without spending a life), and otherwise
    * one life is spent. For example, a cat with 3 lives drops to 2 and the owner is told 2.
    */
   static boolean revive(Cat cat) {
      if (!(cat.level() instanceof ServerLevel level)) {
         return false;
      } else if (protectedCat(cat)) {
         protect(cat);
         return true;
      } else if (lives(cat) <= 1) {
         return false;
      } else if (data(cat).hasAttached(RECOVERY)) {
         return true;
      } else {
         int lives = lives(cat) - 1;
         data(cat).setAttached(LIVES, lives);
         // A null destination leaves the cat where it died; it is still healed and frozen there.
         Vec3 destination = safeDestination(cat);
         if (destination != null) {
            cat.teleportTo(destination.x, destination.y, destination.z);
         }

         cat.setHealth(cat.getMaxHealth());
         cat.clearFire();
         cat.resetFallDistance();
         cat.setDeltaMovement(Vec3.ZERO);
         // Along with the fire-resistance effect, this keeps a cat that was moved into danger from
         // being killed again at once.
         cat.setInvulnerableTime(60);
         cat.getNavigation().stop();
         // The old noAi, lying and sitting flags are saved before they are overwritten below, so
         // finishRecovery can put them back. The recovery lasts 40 ticks.
         data(cat)
            .setAttached(
               RECOVERY,
               new Recovery(
                  level.getGameTime() + 40L, cat.isNoAi(), cat.isLying(), cat.isOrderedToSit()
               )
            );
         cat.setOrderedToSit(false);
         cat.setInSittingPose(false);
         cat.setLying(true);
         cat.setNoAi(true);
         cat.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0, false, false));
         level.sendParticles(
            ParticleTypes.TOTEM_OF_UNDYING, cat.getX(), cat.getY() + 0.35, cat.getZ(), 24, 0.3, 0.3, 0.3, 0.05
         );
         cat.playSound(SoundEvents.TOTEM_USE, 0.55F, 1.4F);
         if (cat.getOwner() instanceof ServerPlayer owner) {
            owner.sendSystemMessage(Component.translatable("lanvirio.cat.revived", cat.getDisplayName(), lives));
         }

         return true;
      }
   }

   /**
    * removeAttached returns the removed value, so the restore runs once and does nothing when
    * there is no recovery.
    */
   private static void finishRecovery(Cat cat) {
      Recovery recovery = data(cat).removeAttached(RECOVERY);
      if (recovery != null) {
         cat.setNoAi(recovery.noAi());
         cat.setLying(recovery.lying());
         cat.setOrderedToSit(recovery.sitting());
         cat.setInSittingPose(recovery.sitting());
      }
   }

   /**
    * Tries, in order, the remembered safe spot in the same dimension, the cat's current position,
    * a ring search around the cat, and a point from WorldSafety near the owner, which is kept only
    * if safe() also accepts it for the cat. Returns null when all of them fail.
    */
   private static Vec3 safeDestination(Cat cat) {
      GlobalPos remembered = data(cat).getAttached(SAFE_SPOT);
      if (remembered != null && remembered.dimension().equals(cat.level().dimension())) {
         // The remembered spot is checked again because the blocks there may have changed since it
         // was recorded.
         Vec3 point = Vec3.atBottomCenterOf(remembered.pos());
         if (safe(cat, point)) {
            return point;
         }
      }

      if (safe(cat, cat.position())) {
         return cat.position();
      } else {
         BlockPos origin = cat.blockPosition();

         // Search square rings around the cat, nearest ring first
         for (int radius = 0; radius <= 6; radius++) {
            for (int x = -radius; x <= radius; x++) {
               for (int z = -radius; z <= radius; z++) {
                  // Only cells on the edge of the current square are tested, so each cell is
                  // visited once. Radius 0 is the cat's own block and radius 6 tests 48 cells.
                  if (Math.abs(x) == radius || Math.abs(z) == radius) {
                     // Heights are tried nearest first, so a same-level spot wins over one a block
                     // up, which wins over one a block down.
                     for (int y : new int[]{0, 1, -1, 2, -2}) {
                        Vec3 point = Vec3.atBottomCenterOf(origin.offset(x, y, z));
                        if (safe(cat, point)) {
                           return point;
                        }
                     }
                  }
               }
            }
         }

         if (cat.getOwner() instanceof ServerPlayer owner && owner.level() == cat.level()) {
            WorldSafety.Point fallback = WorldSafety.destination(owner, WorldSafety.Point.of(owner));
            // WorldSafety points carry the dimension as a string, so it is compared with the cat's
            // dimension identifier in string form.
            if (fallback != null && fallback.dimension().equals(cat.level().dimension().identifier().toString())) {
               Vec3 point = new Vec3(fallback.x(), fallback.y(), fallback.z());
               if (safe(cat, point)) {
                  return point;
               }
            }
         }

         return null;
      }
   }

   /**
    * A position is safe when its chunk is loaded, it lies inside the world border, it has a block
    * of margin below and two above, the cat's box fits there with no collision, and there is
    * ground within 0.2 blocks below. None of the 27 blocks around it may hold fluid or one of the
    * listed hazards.
    */
   private static boolean safe(Cat cat, Vec3 position) {
      if (!(cat.level() instanceof ServerLevel level)) {
         return false;
      } else {
         BlockPos point = BlockPos.containing(position);
         if (!level.hasChunkAt(point)
            || !level.getWorldBorder().isWithinBounds(point)
            || position.y < level.getMinY() + 1
            || position.y > level.getMaxY() - 2) {
            return false;
         } else {
            // The cat's current box is shifted by the offset to the target, so the test uses the
            // cat's real size.
            AABB box = cat.getBoundingBox().move(position.subtract(cat.position()));
            // The second test needs a collision when the box is lowered 0.2, which rejects points
            // hanging in mid-air.
            if (level.noCollision(cat, box) && !level.noCollision(cat, box.move(0.0, -0.2, 0.0))) {
               for (BlockPos test : BlockPos.betweenClosed(point.offset(-1, -1, -1), point.offset(1, 1, 1))) {
                  BlockState block = level.getBlockState(test);
                  if (!level.getFluidState(test).isEmpty()
                     || block.is(Blocks.FIRE)
                     || block.is(Blocks.SOUL_FIRE)
                     || block.is(Blocks.MAGMA_BLOCK)
                     || block.is(Blocks.CACTUS)
                     || block.is(Blocks.CAMPFIRE)
                     || block.is(Blocks.SOUL_CAMPFIRE)
                     || block.is(Blocks.POWDER_SNOW)
                     || block.is(Blocks.WITHER_ROSE)
                     || block.is(Blocks.SWEET_BERRY_BUSH)
                     || block.is(Blocks.POINTED_DRIPSTONE)) {
                     return false;
                  }
               }

               return true;
            } else {
               return false;
            }
         }
      }
   }

   static boolean openTrade(ServerPlayer player, Cat cat) {
      // Returns true only if the checks pass and the player actually opened the menu.
      return !eligible(player, cat)
         ? false
         : player.openMenu(
               new SimpleMenuProvider(
                  (syncId, inventory, opener) -> new CatTradeMenu(syncId, inventory, cat),
                  Component.translatable("lanvirio.cat.title")
               )
            )
            .isPresent();
   }

   static boolean eligible(ServerPlayer player, Cat cat) {
      return LanvirioMod.canTrade(player)
         && cat.isAlive()
         && cat.level() == player.level()
         && owned(cat, player)
         && !data(cat).hasAttached(RECOVERY)
         && player.distanceToSqr(cat) <= 36.0
         && player.hasLineOfSight(cat);
   }

   public static boolean fish(ItemStack stack) {
      return stack.is(Items.COOKED_COD) || stack.is(Items.COOKED_SALMON);
   }

   static ItemStack reward(float roll) {
      // For example, a roll of 0.1 gives a heart shard, while a roll of 0.15 or higher gives
      // nothing.
      return roll < HEART_CHANCE ? new ItemStack(LanvirioContent.HEART_SHARD) : ItemStack.EMPTY;
   }

   static boolean giveLife(ServerPlayer player, Cat cat) {
      long now = player.level().getGameTime();
      // Per-player cooldown between relic uses
      if (now < RELIC_AT.getOrDefault(player.getUUID(), -100L) + 10L) {
         return false;
      }
      RELIC_AT.put(player.getUUID(), now);
      ItemStack relic = player.getMainHandItem();
      if (LanvirioMod.canTrade(player)
         && player.containerMenu == player.inventoryMenu
         && relic.is(LanvirioContent.RELIC)
         && cat.isAlive()
         && cat.level() == player.level()
         && owned(cat, player)
         && player.hasLineOfSight(cat)) {
         // Reach is capped at 6 blocks, to match the distance limit used for trading.
         double range = Math.min(player.entityInteractionRange(), 6.0);
         Vec3 start = player.getEyePosition();
         Vec3 direction = player.getViewVector(1.0F).scale(range);
         Vec3 end = start.add(direction);
         // The squared distance to the first block hit limits the entity search, so a cat behind a
         // wall is not picked.
         double blockRangeSqr = start.distanceToSqr(player.pick(range, 1.0F, false).getLocation());
         EntityHitResult direct = ProjectileUtil.getEntityHitResult(
            player,
            start,
            end,
            player.getBoundingBox().expandTowards(direction).inflate(1.0),
            entity -> entity.isPickable() && !entity.isSpectator(),
            blockRangeSqr
         );
         // The ray must hit this exact cat first; a packet that names a cat the player is not
         // looking at changes nothing.
         if (direct != null && direct.getEntity() == cat) {
            if (protectedCat(cat)) {
               player.sendSystemMessage(Component.translatable("lanvirio.cat.already_protected"));
               return false;
            } else if (lives(cat) >= MAX_LIVES) {
               player.sendSystemMessage(Component.translatable("lanvirio.cat.full"));
               return false;
            } else {
               // The lives check just above keeps this from going past MAX_LIVES.
               data(cat).setAttached(LIVES, lives(cat) + 1);
               relic.shrink(1);
               // The inventory is marked changed and the menu broadcast so the client sees the
               // relic count drop at once.
               player.getInventory().setChanged();
               player.inventoryMenu.broadcastChanges();
               cat.setHealth(cat.getMaxHealth());
               cat.playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.7F, 1.3F);
               player.level().sendParticles(ParticleTypes.HEART, cat.getX(), cat.getY() + 0.6, cat.getZ(), 8, 0.2, 0.2, 0.2, 0.0);
               player.sendSystemMessage(Component.translatable("lanvirio.cat.given", lives(cat)));
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Ends every tracked recovery before forgetting the cats, so no cat keeps recovery-only flags,
    * then clears both maps.
    */
   static void clear() {
      for (Cat cat : CATS.values()) {
         finishRecovery(cat);
      }

      CATS.clear();
      RELIC_AT.clear();
   }

   /**
    * cat is the entity's network id, which the receiver looks up in the sender's level.
    */
   public record GiveLifePayload(int cat) implements CustomPacketPayload {
      public static final Type<GiveLifePayload> TYPE = new Type<>(LanvirioContent.id("cat_give_life"));
      public static final StreamCodec<RegistryFriendlyByteBuf, GiveLifePayload> CODEC = StreamCodec.composite(
         ByteBufCodecs.VAR_INT, GiveLifePayload::cat, GiveLifePayload::new
      );

      public Type<? extends CustomPacketPayload> type() {
         return TYPE;
      }
   }

   /**
    * until is the game time when recovery ends; the three flags are the cat's state before revive
    * changed it.
    */
   private record Recovery(long until, boolean noAi, boolean lying, boolean sitting) {
      static final Codec<Recovery> CODEC = RecordCodecBuilder.create(
         instance -> instance.group(
               Codec.LONG.fieldOf("until").forGetter(Recovery::until),
               Codec.BOOL.fieldOf("no_ai").forGetter(Recovery::noAi),
               Codec.BOOL.fieldOf("lying").forGetter(Recovery::lying),
               Codec.BOOL.fieldOf("sitting").forGetter(Recovery::sitting)
            )
            .apply(instance, Recovery::new)
      );
   }
}
