package com.quavovik.tm_own_find.server.bean;

/** One style block of a discover page's layout. */
public class AdvancedStyleData {

    private String style_type;
    private String title;

    public String getStyle_type() {
        return style_type;
    }

    public String getTitle() {
        return title;
    }
}
