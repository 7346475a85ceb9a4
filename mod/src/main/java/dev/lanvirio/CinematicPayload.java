/*
 * Carries a cinematic camera path between server and client: a scene kind, a variation from 0 to
 * 3, a target id that defaults to -1, and 1 to 128 camera frames. Both shorter constructors and
 * the decoder pass through the validating canonical constructor, so every instance keeps those
 * limits. at() samples the path by linear interpolation between neighbouring frames.
 */
package dev.lanvirio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CinematicPayload(int kind, int variation, List<Frame> frames, int targetId) implements CustomPacketPayload {
    /**
     * Uses -1 as the target id, the lowest value the canonical constructor accepts.
     */
    public CinematicPayload(int kind, int variation, List<Frame> frames) {
        this(kind, variation, frames, -1);
    }

    public CinematicPayload(int kind, List<Frame> frames) {
        this(kind, 0, frames);
    }

    public CinematicPayload(int kind, int variation, List<Frame> frames, int targetId) {
        // Geçersiz tür, varyasyon, hedef, kare listesi veya sonlu olmayan kareler reddedilir.
        if (kind < 0 || kind > SceneTimeline.SOLAR || variation < 0 || variation > 3 || targetId < -1
                || frames == null || frames.isEmpty() || frames.size() > 128)
            throw new IllegalArgumentException("Invalid cinematic");
        // The copy is unmodifiable, so later changes to the caller's list cannot alter the
        // payload.
        frames = List.copyOf(frames);
        // A NaN or infinite coordinate or angle makes its group's sum non-finite, so one check per
        // group catches it.
        for (Frame f : frames) if (!Double.isFinite(f.x + f.y + f.z) || !Float.isFinite(f.yaw + f.pitch)) throw new IllegalArgumentException("Non-finite cinematic frame");
        this.kind = kind; this.variation = variation; this.frames = frames; this.targetId = targetId;
    }

    public CinematicPayload withVariation(int variant) { return new CinematicPayload(kind, variant, frames, targetId); }

    public record Frame(double x, double y, double z, float yaw, float pitch) {
        public Frame lerp(Frame other, double t) {
            // Takes the shortest way round. For yaw 350 to 10, (10-350)%360 is -340, which is
            // shifted to +20, so t=0.5 yields 360 rather than 180. Results are not wrapped back
            // into 0..360.
            float turn = (other.yaw - yaw) % 360f;
            if (turn > 180f) turn -= 360f;
            if (turn < -180f) turn += 360f;
            return new Frame(x + (other.x - x) * t, y + (other.y - y) * t, z + (other.z - z) * t, yaw + (float) (turn * t), pitch + (float) ((other.pitch - pitch) * t));
        }
    }

    public Frame at(double progress) {
        // With 5 frames and progress 0.6, index is 2.4, so frames 2 and 3 blend at 0.4. Progress 1
        // gives index 4, and the min keeps the neighbour at frame 4.
        double index = Math.clamp(progress, 0, 1) * (frames.size() - 1), a = (int) index;
        return frames.get((int) a).lerp(frames.get((int) Math.min(a + 1, frames.size() - 1)), index - a);
    }

    public static final Type<CinematicPayload> TYPE = new Type<>(LanvirioContent.id("cinematic"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CinematicPayload> CODEC = new StreamCodec<>() {
        public CinematicPayload decode(RegistryFriendlyByteBuf b) {
            int kind = b.readVarInt(); int variation = b.readVarInt(); int n = b.readVarInt(); int target = b.readVarInt();
            // The frame count is bounded before the list is allocated with it. The target is
            // checked by the constructor.
            if (kind < 0 || kind > SceneTimeline.SOLAR || variation < 0 || variation > 3 || n < 1 || n > 128) throw new IllegalArgumentException("Invalid cinematic");
            List<Frame> frames = new ArrayList<>(n);
            for (int i = 0; i < n; i++) frames.add(new Frame(b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat(), b.readFloat()));
            return new CinematicPayload(kind, variation, frames, target);
        }

        public void encode(RegistryFriendlyByteBuf b, CinematicPayload p) {
            // The field order here must match decode exactly.
            b.writeVarInt(p.kind); b.writeVarInt(p.variation); b.writeVarInt(p.frames.size()); b.writeVarInt(p.targetId);
            for (Frame f : p.frames) { b.writeDouble(f.x); b.writeDouble(f.y); b.writeDouble(f.z); b.writeFloat(f.yaw); b.writeFloat(f.pitch); }
        }
    };

    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
