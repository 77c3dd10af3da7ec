/*
 * Picture reader callbacks for load errors, bookmark result text, a progress dialog, and device
 * intent URI, scheme, extra and package.
 */
package com.calnolia.app.ui.view;

public interface ReadPictureView {
    void onloadErroData(String info);
    void getBookMarkResult(String info);
    void showProgressDialog();
    void dissProgressDialog();
    void getDeviceMessage(String intentUri, String intentScheme, String intentExtra, String intentPackage);
}
