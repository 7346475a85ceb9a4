// Stand-in for the animation library's model (com.geckolib.model.GeoModel): names the geometry, texture and
// animation file of an animatable, and loads geometry and animation files from the class path (cached per id).
package com.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.animation.BakedAnimations;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<Identifier, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<Identifier, BakedAnimations> ANIMATIONS = new ConcurrentHashMap<>();

    public abstract Identifier getModelResource(GeoRenderState renderState);
    public abstract Identifier getTextureResource(GeoRenderState renderState);
    public abstract Identifier getAnimationResource(T animatable);

    /** The geometry at assets/<namespace>/geckolib/models/<path>.geo.json. */
    public BakedGeoModel getBakedModel(Identifier id) {
        return MODELS.computeIfAbsent(id, key -> {
            String file = "assets/" + key.getNamespace() + "/geckolib/models/" + key.getPath() + ".geo.json";
            return new BakedGeoModel(key, file, read(file));
        });
    }

    /** The animation file at assets/<namespace>/geckolib/animations/<path>.animation.json. */
    public BakedAnimations getBakedAnimations(Identifier id) {
        return ANIMATIONS.computeIfAbsent(id, key -> {
            String file = "assets/" + key.getNamespace() + "/geckolib/animations/" + key.getPath() + ".animation.json";
            return new BakedAnimations(file, read(file));
        });
    }

    /** Read through the model's own class loader, which sees the mod's resources. */
    private JsonObject read(String file) {
        InputStream in = getClass().getClassLoader().getResourceAsStream(file);
        if (in == null) throw new IllegalStateException("Missing file " + file + " (not on the class path)");
        try (in) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read " + file + ": " + e.getMessage(), e);
        }
    }
}
