package com.calnolia.app.ui.adapter.bookreadadapter;

import com.calnolia.base.bean.entity.NoteMark;

/** Notes of the open book in the reader drawer: page title, the marked text with the note, and time. */
public class BookNoteMarkeAdapter extends ReadMarkListAdapter<NoteMark> {

    @Override
    protected String title(NoteMark item) {
        return item.getTitle();
    }

    @Override
    protected String detail(NoteMark item) {
        String txt = item.getTxt() == null ? "" : item.getTxt();
        String note = item.getNoteStr();
        return note == null || note.length() == 0 ? txt : txt + "\n" + note;
    }

    @Override
    protected String time(NoteMark item) {
        return item.getTime();
    }
}
