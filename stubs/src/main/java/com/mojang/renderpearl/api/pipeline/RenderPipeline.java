// Stand-in for Minecraft's render pipeline: a name only, as nothing is rendered.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
