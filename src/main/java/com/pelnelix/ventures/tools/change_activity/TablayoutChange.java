package com.pelnelix.ventures.tools.change_activity;

/**
 * Implemented by a screen with bottom tabs, so that a page can show or hide them.
 */
public interface TablayoutChange {

    void showTablayout();

    void hideTablayout();
}
