/*
 * Registration success returns the name and password; failures, errors, timeout and captcha
 * outcomes are reported separately.
 */
package com.calnolia.app.ui.view;

public interface IRegisterView {
    void registerSucceed(String name, String pwd);
    void registerFailed(String str);
    void registerError(String s);
    void socketTimeoutError();
    void getCaptchaSuccess();
    void getCaptchaError(String msg);
}
