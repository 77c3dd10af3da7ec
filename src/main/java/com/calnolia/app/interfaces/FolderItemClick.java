/*
 * Folder-picker click callback carrying the view, position and chosen folder info.
 */
package com.calnolia.app.interfaces;

import android.view.View;

import com.calnolia.base.bean.FolderChooserInfo;

public interface FolderItemClick {
    void onClick(View view, int position, FolderChooserInfo folderChooserInfo);
}
