// Stand-in for the game's platform helpers (com.mojang.blaze3d.Blaze3D): opening a folder is reported, not launched.
package com.mojang.blaze3d;

import java.nio.file.Path;

import host.Out;

public final class Blaze3D {
    public static void openPath(Path path) { Out.line("open folder " + path.toAbsolutePath().normalize()); }

    private Blaze3D() {}
}
