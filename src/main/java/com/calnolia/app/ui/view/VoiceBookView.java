/*
 * Single callback that builds the list from section ContentBean entries.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.ContentBean;

import java.util.List;

public interface VoiceBookView {
    void initRecyclerView(List<ContentBean> mSectionData);
}
