package com.calnolia.printmanager;

/**
 * Progress of GenPdfManager's book generation; every method is called on the main thread.
 */
public interface PdfCallBack {

    /** The step with this index (a chunk of text, or all page images) has been laid out. */
    void genPdfCallBack(int index);

    /** mergen wrote the book's PDF to this path. */
    void genPdfSuccess(String filePath);

    /** A page could not be made or the PDF could not be written. */
    void genPdfError();
}
