// Stand-in for the animation library's bone snapshot (com.geckolib.animation.state.BoneSnapshot): one
// bone's animated offset for a frame (translation in model pixels, rotation in radians) and whether it is drawn.
package com.geckolib.animation.state;

public final class BoneSnapshot {
    private final String name;
    private float translateX, translateY, translateZ, rotX, rotY, rotZ;
    private boolean skipRender;

    public BoneSnapshot(String name) { this.name = name; }

    public String getName() { return name; }
    public float getTranslateX() { return translateX; }
    public float getTranslateY() { return translateY; }
    public float getTranslateZ() { return translateZ; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setTranslateX(float value) { translateX = value; }
    public void setTranslateY(float value) { translateY = value; }
    public void setTranslateZ(float value) { translateZ = value; }
    public void setRotX(float value) { rotX = value; }
    public void setRotY(float value) { rotY = value; }
    public void setRotZ(float value) { rotZ = value; }
    public void skipRender(boolean value) { skipRender = value; }
    public boolean isRenderSkipped() { return skipRender; }
}
