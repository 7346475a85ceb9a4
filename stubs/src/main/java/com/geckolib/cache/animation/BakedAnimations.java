// Stand-in for the animation library's loaded animation file (assets/<ns>/geckolib/animations/<path>.animation.json):
// its clips by name, each with its length, loop mode and the rotation/position keyframes of its bones.
package com.geckolib.cache.animation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BakedAnimations {
    /** A clip: length in seconds; rotation keyframes in radians, position keyframes in model pixels. */
    public record Animation(String name, double length, boolean loop, boolean hold, Map<String, BoneAnimation> bones) {
        /** The bone's rotation or position at the time (seconds), or null if the clip does not animate it. */
        public float[] sample(String bone, boolean rotation, double time) {
            BoneAnimation channels = bones.get(bone);
            Keyframes keyframes = channels == null ? null : rotation ? channels.rotation() : channels.position();
            return keyframes == null ? null : keyframes.at(time);
        }
    }

    public record BoneAnimation(Keyframes rotation, Keyframes position) {}

    /** Values at times (seconds), linearly interpolated between and held before the first and after the last. */
    public static final class Keyframes {
        private final TreeMap<Double, float[]> values = new TreeMap<>();

        public float[] at(double time) {
            Map.Entry<Double, float[]> before = values.floorEntry(time), after = values.ceilingEntry(time);
            if (before == null) return after.getValue().clone();
            if (after == null || after.getKey().equals(before.getKey())) return before.getValue().clone();
            float t = (float) ((time - before.getKey()) / (after.getKey() - before.getKey()));
            float[] a = before.getValue(), b = after.getValue();
            return new float[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
        }

        public double lastTime() { return values.lastKey(); }
    }

    private final String file;
    private final Map<String, Animation> animations = new LinkedHashMap<>();

    public BakedAnimations(String file, JsonObject json) {
        this.file = file;
        JsonObject clips = json.getAsJsonObject("animations");
        if (clips == null) throw new IllegalStateException("No animations in " + file);
        for (Map.Entry<String, JsonElement> clip : clips.entrySet()) {
            JsonObject body = clip.getValue().getAsJsonObject();
            Map<String, BoneAnimation> bones = new LinkedHashMap<>();
            double end = 0;
            if (body.has("bones")) for (Map.Entry<String, JsonElement> bone : body.getAsJsonObject("bones").entrySet()) {
                JsonObject channels = bone.getValue().getAsJsonObject();
                Keyframes rotation = keyframes(channels.get("rotation"), (float) (Math.PI / 180)), position = keyframes(channels.get("position"), 1);
                for (Keyframes k : new Keyframes[] {rotation, position}) if (k != null) end = Math.max(end, k.lastTime());
                bones.put(bone.getKey(), new BoneAnimation(rotation, position));
            }
            String loop = body.has("loop") ? body.get("loop").getAsString() : "false";
            double length = body.has("animation_length") ? body.get("animation_length").getAsDouble() : end;
            animations.put(clip.getKey(), new Animation(clip.getKey(), length, loop.equals("true"), loop.equals("hold_on_last_frame"), Collections.unmodifiableMap(bones)));
        }
    }

    public Animation get(String name) {
        Animation animation = animations.get(name);
        if (animation == null) throw new IllegalArgumentException("Animation clip '" + name + "' is not in " + file);
        return animation;
    }

    /** A channel: a constant ([x,y,z] or a number) or an object of time -> value; null if absent. */
    private Keyframes keyframes(JsonElement channel, float unit) {
        if (channel == null) return null;
        Keyframes keyframes = new Keyframes();
        if (channel.isJsonObject() && !channel.getAsJsonObject().has("vector"))
            for (Map.Entry<String, JsonElement> frame : channel.getAsJsonObject().entrySet())
                keyframes.values.put(Double.parseDouble(frame.getKey()), vector(frame.getValue(), unit));
        else keyframes.values.put(0.0, vector(channel, unit));
        return keyframes.values.isEmpty() ? null : keyframes;
    }

    /** [x,y,z], a number for all three, or {"post"|"pre"|"vector": ...}. */
    private float[] vector(JsonElement value, float unit) {
        try {
            if (value.isJsonObject()) {
                JsonObject o = value.getAsJsonObject();
                return vector(o.has("post") ? o.get("post") : o.has("pre") ? o.get("pre") : o.get("vector"), unit);
            }
            if (value.isJsonArray()) {
                JsonArray a = value.getAsJsonArray();
                return new float[] {a.get(0).getAsFloat() * unit, a.get(1).getAsFloat() * unit, a.get(2).getAsFloat() * unit};
            }
            float v = value.getAsFloat() * unit;
            return new float[] {v, v, v};
        } catch (RuntimeException e) {
            throw new IllegalStateException("Unreadable keyframe value " + value + " in " + file, e);
        }
    }
}
