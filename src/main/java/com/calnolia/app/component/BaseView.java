/*
 * View contract whose presenter, of type T, is handed in through setPresenter.
 */
package com.calnolia.app.component;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
