// Stand-in for the animation library's play state (com.geckolib.animation.object.PlayState): what a
// controller's handler answers each frame.
package com.geckolib.animation.object;

public enum PlayState { CONTINUE, STOP }
