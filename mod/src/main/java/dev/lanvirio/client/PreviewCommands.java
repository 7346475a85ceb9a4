/*
 * Registers client-side chat commands through Fabric's command registration event. A bare
 * "lanvirio" command queues the menu, and "heartcorepreview" has subcommands that start a
 * cinematic preview or stop it. Each start subcommand passes a scene kind and a variant to
 * start(), which asks WorldCinematic to begin and reports either success or a busy error. The
 * commands exist only after register() has hooked the event.
 */
package dev.lanvirio.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import dev.lanvirio.SceneTimeline;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public final class PreviewCommands {
    private PreviewCommands() {
    }

    public static void register() {
        // The lambda runs whenever the event fires, and that is when both command trees are added
        // to the dispatcher.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> {
            dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("lanvirio")
                    .executes(c -> {
                        // Returning 1 tells brigadier the command succeeded.
                        LanvirioClient.queueMenu();
                        return 1;
                    }));
            LiteralArgumentBuilder<FabricClientCommandSource> root =
                    LiteralArgumentBuilder.literal("heartcorepreview");
            // Kind 0 is rebirth and 1 is rewind. The variant is optional, 0–2, and defaults to 0.
            for (int kind : new int[]{SceneTimeline.REBIRTH, SceneTimeline.REWIND}) {
                // kind is fresh on each loop pass, so every lambda captures its own scene: rebirth
                // or rewind, each with and without the variant argument.
                root.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal(
                                kind == SceneTimeline.REWIND ? "rewind" : "rebirth")
                        .executes(c -> start(c.getSource(), kind, 0))
                        .then(RequiredArgumentBuilder.<FabricClientCommandSource, Integer>argument(
                                        "variant", IntegerArgumentType.integer(0, 2))
                                .executes(c -> start(c.getSource(), kind,
                                        IntegerArgumentType.getInteger(c, "variant")))));
            }
            // Stairs always uses kind 4 with variant 3, which the variant argument's 0–2 range
            // cannot reach.
            root.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("stairs")
                    .executes(c -> start(c.getSource(), SceneTimeline.STAIRS, 3)));
            // Kind 5 is the solar scene, drawn by CinematicLimbRenderer.
            root.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("solar")
                    .executes(c -> start(c.getSource(), SceneTimeline.SOLAR, 0)));
            root.then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("stop")
                    .executes(c -> {
                        // Reports success whether or not a preview was running.
                        WorldCinematic.stopPreview();
                        return 1;
                    }));
            dispatcher.register(root);
        });
    }

    /**
     * Returns 0 with an error when startPreview refuses. Feedback shows the variant only, not the
     * kind.
     */
    private static int start(FabricClientCommandSource source, int kind, int variant) {
        if (!WorldCinematic.startPreview(kind, variant)) {
            source.sendError(Component.translatable("lanvirio.preview_busy"));
            return 0;
        }
        source.sendFeedback(Component.translatable("lanvirio.preview_started", variant));
        return 1;
    }
}
