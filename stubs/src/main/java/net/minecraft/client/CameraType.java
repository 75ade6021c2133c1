// Stand-in for Minecraft 26.1.2's CameraType: first person or one of the two third-person views.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }

    /** The next view, as the toggle-perspective key steps through them. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
