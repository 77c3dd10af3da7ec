/*
 * Callbacks for copy, note, note-list, delete and search actions, each given a piece of text as
 * HTML.
 */
package com.calnolia.ocsread.base;

public interface NoteClick {
    void clickCopy(String textHtml);

    void clickNote(String textHtml);

    void showNoteList(String textHtml);

    /**
     * 删除笔记
     */
    void delNote(String textHtml);

    void search(String textHtml);
}
