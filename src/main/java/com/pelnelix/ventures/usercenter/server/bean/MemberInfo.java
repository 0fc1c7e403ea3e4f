package com.pelnelix.ventures.usercenter.server.bean;

/** The member state the user center keeps in memory; cleared at logout. */
public class MemberInfo {

    public static void clear() {
        com.pelnelix.ventures.usercenter.config.TMUCConstant.MEMBER_PAGE_ONE = "";
    }
}
