package com.pelnelix.ventures.event;

/** Colour saturation of the whole app: 0 shows it grey, 1 in colour. */
public class TMAppPlasterEvent {

    private float saturation = 1f;

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
