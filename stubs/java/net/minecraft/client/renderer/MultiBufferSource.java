// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** One open buffer per render type; ending a batch hands it over (no GL, so it is dropped). */
    class BufferSource {
        private final Map<RenderType, BufferBuilder> open = new HashMap<>();

        protected BufferSource() { }

        public VertexConsumer getBuffer(RenderType renderType) {
            return open.computeIfAbsent(renderType, t -> new BufferBuilder(t.mode()));
        }

        public void endBatch(RenderType renderType) { open.remove(renderType); }
    }
}
