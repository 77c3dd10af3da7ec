package com.calnolia.app.ui.adapter.bookreadadapter;

import com.calnolia.base.bean.entity.GraffitiInfo;

/** Annotated (graffiti) pages of the open book in the reader drawer: page title and time. */
public class BookGraffitiAdapter extends ReadMarkListAdapter<GraffitiInfo> {

    @Override
    protected String title(GraffitiInfo item) {
        return item.getTitle();
    }

    @Override
    protected String detail(GraffitiInfo item) {
        return null;
    }

    @Override
    protected String time(GraffitiInfo item) {
        return item.getTime();
    }
}
