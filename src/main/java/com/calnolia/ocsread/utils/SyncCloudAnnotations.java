package com.calnolia.ocsread.utils;

import android.text.TextUtils;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.ocsread.http.NoteModel;
import com.calnolia.ocsread.ui.view.NoteOperationView;

/**
 * Cloud sync of bookmarks and notes for the reader and the app's mark/note lists, done by NoteModel:
 * the list of books with cloud notes (syncnotelist), upload of local notes (syncupnote) and download
 * of one book's notes (syncdownnote). Each step reports to SyncCloudNoteCallBack, possibly off the
 * UI thread.
 */
public class SyncCloudAnnotations {

    public interface SyncCloudNoteCallBack {
        /** The book list with the cloud versions is stored. */
        void syncNoteListSuccess();

        /** Local notes were uploaded without conflict. */
        void syncUpNoteSuccess();

        /** A book's cloud notes are stored. */
        void syncNoteSuccess();

        void syncNoteError();
    }

    private final NoteModel noteModel;

    public SyncCloudAnnotations() {
        noteModel = new NoteModel(CommonAppContext.sInstance);
    }

    public void setOperationView(NoteOperationView operationView) {
        noteModel.setOperationView(operationView);
    }

    public void setCallBack(final SyncCloudNoteCallBack callBack) {
        if (callBack == null) {
            noteModel.setCallBack(null);
            return;
        }
        noteModel.setCallBack(new NoteModel.SyncNoteCallBack() {
            @Override
            public void syncBookSuccess() {
                callBack.syncNoteListSuccess();
            }

            @Override
            public void syncNoteSuccess() {
                callBack.syncNoteSuccess();
            }

            @Override
            public void syncNoteError(String msg) {
                callBack.syncNoteError();
            }

            @Override
            public void syncUploadSuccess() {
                callBack.syncUpNoteSuccess();
            }
        });
    }

    /** Fetches the books that have cloud notes, with their note versions. */
    public void syncNoteList() {
        noteModel.syncNoteList();
    }

    /** Uploads the notes given as a JSON array. */
    public void uploadNote(String notesJson) {
        noteModel.uploadNote(notesJson);
    }

    /** Downloads the cloud notes of one book. */
    public void downSingleBookNote(String bookId, String bookUuid) {
        noteModel.downNote(bookId, bookUuid);
    }

    /** Uploads every local note not uploaded yet, if any. */
    public void upNotUploadNote() {
        String notesJson = OcsNoteOperatingUtil.uploadLocalNote();
        if (!TextUtils.isEmpty(notesJson)) {
            noteModel.uploadNote(notesJson);
        }
    }
}
