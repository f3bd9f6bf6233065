package net.minecraft;

/** Stand-in of Minecraft's GameOptions (intermediary class_315): the camera perspective and the HUD switch. */
public class class_315 {
    private class_5498 perspective = class_5498.FIRST_PERSON;
    public boolean hudHidden;

    /** getPerspective */
    public class_5498 method_31044() { return perspective; }

    public void setPerspective(class_5498 perspective) { this.perspective = perspective; }
}
