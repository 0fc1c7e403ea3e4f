package com.lljjcoder.bean;

/** Stand-in for the city picker's region bean (com.lljjcoder, not served). */
public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
