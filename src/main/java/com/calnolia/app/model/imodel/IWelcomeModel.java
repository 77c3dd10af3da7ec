/*
 * Declares start-up operations: version and app-status fetching, local configuration saving and
 * notice loading, and three lookups that take an Object and return a boolean.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.bookcity.MainConfigJsonInfo;

public interface IWelcomeModel {
    void getBookNoteVersion();

    void getUploadCatalog(String json);

    boolean loadLocalNoticeJsonFile();

    void saveMainConfigLoacl(MainConfigJsonInfo mainConfigInfo);
    void getAppStatus() throws Exception;


    /**
     * These three methods accept a plain Object, return a boolean and may throw.
     */
    boolean getRegionlist(Object object) throws Exception;

    boolean getCountryarea(Object object) throws Exception;

    boolean getCrierioncatalog(Object object) throws Exception;


}
