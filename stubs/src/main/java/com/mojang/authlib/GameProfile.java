package com.mojang.authlib;

import java.util.UUID;

/** Stand-in of Mojang authlib's GameProfile: a player's id and name (getName() up to 1.21.8, name() from 1.21.9). */
public final class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public UUID id() { return id; }
    public String name() { return name; }
}
