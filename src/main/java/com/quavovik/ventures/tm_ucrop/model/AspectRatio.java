package com.quavovik.ventures.tm_ucrop.model;

/** A crop aspect ratio with its title; 0:0 keeps the picture's own ratio. */
public class AspectRatio extends com.yalantis.ucrop.model.AspectRatio {

    public AspectRatio(String title, float x, float y) {
        super(title, x, y);
    }
}
