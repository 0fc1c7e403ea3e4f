package com.quavovik.tm_new_time.bean;

/** Style of a range of a toast text: from location, length characters; colour, size in sp, bold 1. */
public class TextAttributedBean {

    private int location;
    private int length;
    private String color;
    private int fontSize;
    private int bold;

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }

    public String getColor() {
        return color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getBold() {
        return bold;
    }
}
