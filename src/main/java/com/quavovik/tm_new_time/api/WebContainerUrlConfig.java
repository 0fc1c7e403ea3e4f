/*
 * Request path constants for the web container API model.
 */
package com.quavovik.tm_new_time.api;

public class WebContainerUrlConfig {

    /**
     * 获取广电云用户信息
     */
    public static final String GET_GDY_INFO = "/member/GdCloud/getInfo";
}
