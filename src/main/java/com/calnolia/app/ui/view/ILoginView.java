/*
 * Login results split into success, message failure, error and socket timeout, plus captcha and
 * catalog fetch outcomes.
 */
package com.calnolia.app.ui.view;

public interface ILoginView {
    void loginSucceed();
    void loginFailed(String error);
    void loginError();
    void socketTimeoutError();
    void  getCaptchaSuccess();
    void getCaptchaError(String error);
    void  getCatalogSuccess();
    void getCatalogError(String error);
}
