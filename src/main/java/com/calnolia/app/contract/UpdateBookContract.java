/*
 * Pairs a book-update presenter with its view. The presenter loads a download limit, stores an
 * update id and requests the update for one BookInfo. The view receives an empty result, a list of
 * books or an error, and may be told to drop a per-book entry by its sid.
 */
package com.calnolia.app.contract;

import com.calnolia.app.component.BasePresenter;
import com.calnolia.app.component.BaseView;
import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

public interface UpdateBookContract {
    interface Presenter extends BasePresenter {
        void getPredownlimit();

        void updateSharedPreferences(int idUpdate);

        void getUpdateBook(BookInfo info);
    }

    interface UpdateBookView extends BaseView<Presenter> {
        void getUpdateBooksEmpty();

        void getUpdateBooksSucceed(List<BookInfo> list);

        void getUpdateBooksError();

        void removeRunnableMap(int bookSid);
    }
}
