// Stand-in for the game's render pipeline description (com.mojang.renderpearl.api.pipeline.RenderPipeline): only its location.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String location) {
    @Override public String toString() { return location; }
}
