/*
 * Presenter contract with paired subscribe and unsubscribe calls, plus a nested callback for
 * reloading local data.
 */
package com.calnolia.app.component;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();

    interface BookListListener {
        void loadLocalData();
    }
}
