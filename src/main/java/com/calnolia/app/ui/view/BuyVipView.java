/*
 * Purchase screen callbacks: show and hide progress, and success with an untyped result.
 */
package com.calnolia.app.ui.view;

public interface BuyVipView {
    void showProgress();
    void hidProgress();
    void success(Object obj);
}
