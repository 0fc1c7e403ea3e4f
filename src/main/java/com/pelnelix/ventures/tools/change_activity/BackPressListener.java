package com.pelnelix.ventures.tools.change_activity;

/** A page that can use the host's back press; true when it did. */
public interface BackPressListener {

    boolean onBackPress();
}
