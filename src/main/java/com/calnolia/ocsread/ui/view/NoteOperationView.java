/*
 * Callbacks a view implements to show note conflicts or a message, signal an error, or reload
 * notes.
 */
package com.calnolia.ocsread.ui.view;

import com.calnolia.common.entity.ocs_note.UpResultBean;

import java.util.List;

public interface NoteOperationView {

    void showConflict(List<UpResultBean.DataBean.ConflictBean> conflictBeans);

    void showMsg(String msg);

    void error();

    void loadNewNote();
}
