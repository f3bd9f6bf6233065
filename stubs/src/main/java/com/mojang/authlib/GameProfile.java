package com.mojang.authlib;

import java.util.UUID;

/** Stand-in of Mojang authlib's GameProfile: a player's name (getName() up to 1.21.8, name() from 1.21.9); the id is not kept. */
public final class GameProfile {
    private final String name;

    public GameProfile(UUID id, String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String name() { return name; }
}
