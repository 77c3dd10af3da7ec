/*
 * Passes an import file and its path to ImportBooksImple for parsing, and turns any exception from
 * that call into a single error() call on the view; a successful parse produces no callback here.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.ImportBooksImple;
import com.calnolia.app.ui.view.ImportBooksView;

import java.io.File;

public class ImportBooksPresenter {

    private ImportBooksView importBooksView;
    private ImportBooksImple iImportBooks;

    public ImportBooksPresenter(ImportBooksView view) {
        importBooksView = view;
        iImportBooks = new ImportBooksImple();
    }

    /**
     * 解析导入码工具
     */
    public void praseCfgLockBook(File file, String path, boolean isDefaultCollect) {
        try {
            iImportBooks.praseCfgLockBook(file, path, isDefaultCollect);
        } catch (Exception e) {
            e.printStackTrace();
            importBooksView.error();
        }
    }

}
