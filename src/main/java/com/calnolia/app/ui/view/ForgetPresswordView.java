/*
 * Success and error callbacks for captcha requests and password reset; errors carry text.
 */
package com.calnolia.app.ui.view;

public interface ForgetPresswordView {
    void  getCaptchaSuccess();

    void getCaptchaError(String error);

    void resetPasswordSuccess();

    void resetPasswordError(String error);
}
