package net.minecraft;

/** Stand-in of Minecraft's PlayerListHud (intermediary class_355): the tab list. */
public class class_355 {
    /** getPlayerName: the text the tab list shows for an entry. */
    public class_2561 method_1918(class_640 entry) { return class_2561.method_43470(entry.method_2966().getName()); }
}
