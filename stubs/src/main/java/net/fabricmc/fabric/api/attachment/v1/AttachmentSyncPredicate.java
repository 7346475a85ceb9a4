// Stand-in for the mod loader API's attachment sync rule (AttachmentSyncPredicate): which players
// are sent an entity's attached value.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface AttachmentSyncPredicate {
    boolean test(AttachmentTarget target, ServerPlayer player);

    static AttachmentSyncPredicate all() { return (target, player) -> true; }
}
