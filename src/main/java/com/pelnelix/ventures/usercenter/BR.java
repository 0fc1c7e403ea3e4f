package com.pelnelix.ventures.usercenter;

/** Normally made by the data-binding compiler: ids of the bindable fields; the layouts have none. */
public class BR {

    public static final int _all = 0;
}
