/*
 * Declares a login that returns a UserInfo for a name and password, and may throw.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.entity.UserInfo;

public interface ILoginModel {

    UserInfo login(String name, String pwd) throws Exception;
}
