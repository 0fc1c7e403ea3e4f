/*
 * Holds the member data read from the login answer's JSON, where the snake_case keys match the
 * field names. It has getters only.
 */
package com.pelnelix.ventures.bean;

/**
 * The logged-in member as the server returns it at login.
 */
public class TMUser {

    /**
     * 0 and a null token in the empty user that stands for nobody logged in.
     */
    private int member_id;
    private String nickname;
    private String mobile;
    private String token;
    private String site_code;

    public int getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getSite_code() {
        return site_code;
    }
}
