/*
 * Builds the chooser entries for the direct sub-folders of one folder: non-directories and
 * dot-named entries are dropped, the rest are sorted by name, and each becomes a FolderChooserInfo
 * holding its name and File.
 */
package com.calnolia.app.view;

import com.calnolia.base.bean.FolderChooserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Lists the sub-folders of a folder (hidden ones left out, sorted by name) for the export folder chooser. */
public class FolderView {

    public List<FolderChooserInfo> listFiles(File folder) {
        List<FolderChooserInfo> result = new ArrayList<>();
        // listFiles() gives null for a folder it cannot list; that and a null argument both yield
        // an empty list.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return result;
        }
        List<File> dirs = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                dirs.add(f);
            }
        }
        Collections.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Case is ignored, so "b" sorts between "A" and "C".
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File dir : dirs) {
            FolderChooserInfo info = new FolderChooserInfo();
            info.setName(dir.getName());
            info.setFile(dir);
            result.add(info);
        }
        return result;
    }
}
