package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft's ClientWorld (intermediary class_638): the players in it. */
public class class_638 {
    private final List<class_742> players = new ArrayList<>();

    /** getPlayers */
    public List<class_742> method_18456() { return players; }
}
