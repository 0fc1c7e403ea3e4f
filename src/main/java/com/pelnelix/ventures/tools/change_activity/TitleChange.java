package com.pelnelix.ventures.tools.change_activity;

/**
 * Implemented by a screen with its own title bar, so that a page that draws its own can hide it.
 */
public interface TitleChange {

    void hideTitle();
}
