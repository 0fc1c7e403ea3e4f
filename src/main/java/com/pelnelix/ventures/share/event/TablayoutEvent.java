package com.pelnelix.ventures.share.event;

/** Whether the bottom tabs should hide while a page has its own history. */
public class TablayoutEvent {

    private boolean hide;

    public void setHide(boolean hide) {
        this.hide = hide;
    }

}
