// Stand-in for the game's GUI frame state (net.minecraft.client.renderer.state.gui.GuiRenderState):
// the elements added this frame, with their vertices built at once and counted.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class GuiRenderState {
    private final List<String> elements = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        BufferBuilder buffer = new BufferBuilder();
        element.buildVertices(buffer);
        elements.add(element.getClass().getSimpleName() + " (" + buffer.vertexCount() + " vertices, " + element.pipeline() + ", bounds " + element.bounds() + ")");
    }

    public List<String> elements() { return elements; }
}
