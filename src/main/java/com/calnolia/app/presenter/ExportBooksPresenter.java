package com.calnolia.app.presenter;

import com.calnolia.app.model.ExportBooksModel;
import com.calnolia.app.model.imodel.IExportBooksModel;
import com.calnolia.app.ui.view.IExportBooksView;
import com.calnolia.base.bean.ExportBooksInfo;

import java.util.List;
import java.util.regex.Pattern;

/** Export of the chosen books to a folder: size estimate, path check and the export itself (ExportBooksModel). */
public class ExportBooksPresenter {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private final IExportBooksView view;
    private final IExportBooksModel model;

    public ExportBooksPresenter(IExportBooksView view) {
        this.view = view;
        this.model = new ExportBooksModel();
    }

    /** Bytes on disk of the books that would be exported. */
    public long getExportBooksSize(List<ExportBooksInfo> exportBooksInfos) {
        return model.getExportBooksSize(exportBooksInfos);
    }

    /** Whether the path holds Chinese characters (the export does not support such paths). */
    public boolean isChinese(String path) {
        return path != null && CHINESE.matcher(path).find();
    }

    /** Copies the books to toPath; progress and the end arrive as events. */
    public void exportBooks(String toPath, List<ExportBooksInfo> exportBooksInfos) throws Exception {
        model.exportBooks(toPath, exportBooksInfos);
    }
}
