/*
 * Contract a search screen implements: wire clicks, show search data, save key.
 */
package com.calnolia.app.ui.view;

public interface SearchContentView {

    void clickListener();

    void setSearchData(Object data);

    void saveKey();
}
