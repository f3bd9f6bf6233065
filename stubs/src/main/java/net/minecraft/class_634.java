package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in of Minecraft's ClientPlayNetworkHandler (intermediary class_634): one server connection and its player list. */
public class class_634 {
    private final List<class_640> playerList = new ArrayList<>();

    /** getPlayerList */
    public Collection<class_640> method_2880() { return playerList; }
}
