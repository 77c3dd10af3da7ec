/*
 * Callbacks a host registers with GlobalDialogWeb so that actions in web dialogs can start
 * printing, PDF preview or voice.
 */
package com.calnolia.base.global;

public interface GlobalCallBack {
    public void startPrint();

    public void startPreviewpdf();

    public void startOpenVoice();
    public void shareOk();
}
