// Stand-in for the game's player profile (com.mojang.authlib.GameProfile).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
