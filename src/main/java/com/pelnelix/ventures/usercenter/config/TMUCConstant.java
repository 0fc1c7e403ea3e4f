package com.pelnelix.ventures.usercenter.config;

public class TMUCConstant {

    /** The member page last shown, as the server sent it; empty until one is built. */
    public static String MEMBER_PAGE_ONE = "";

    public static class BundleParam {
        public static final String SHOW_BACK_BUTTON = "show_back_button";
        public static final String USER_CENTER_FUNCTION_LIST = "user_center_function_list";
    }

    public static class SpKey {
        public static final String SP_NAME = "tm_user_center";
        public static final String SP_KEY_MEMBER_PAGE = "member_page_one";
    }
}
