// Stand-in for the mod loader API's client command source (FabricClientCommandSource): feedback goes to the local chat.
package net.fabricmc.fabric.api.client.command.v2;

import host.Out;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    public void sendFeedback(Component message) { Out.line("client chat: " + Out.describe(message)); }
    public void sendError(Component message) { Out.line("client chat (error): " + Out.describe(message)); }
}
