/*
 * Declares the user-center contract: start a login and report login state.
 */
package com.calnolia.common.autoservice;

public interface IUserCenterService {


    /**
     * 登录
     */
    void login();



    /**
     * 是否登录
     */
    boolean isLogin();

}
