/*
 * Feedback submit outcomes, separate network and generic errors, and untyped data to display.
 */
package com.calnolia.app.ui.view;

public interface IFeedbackView {

    void submitSucceed();
    void submitFailed(String mesage);
    void netWorkError();
    void submitError();
    void dispalyShow(Object feedbacks);
}
