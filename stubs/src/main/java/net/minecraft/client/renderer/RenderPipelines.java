// Stand-in for the game's built-in render pipelines (net.minecraft.client.renderer.RenderPipelines): the two the GUI uses.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("minecraft:pipeline/gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("minecraft:pipeline/gui_textured");

    private RenderPipelines() {}
}
