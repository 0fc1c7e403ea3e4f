package com.pelnelix.ventures.usercenter.server.bean;

/** The member page's answer: data.value holds the page's sections as a JSON string. */
public class MemberPageOneBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
