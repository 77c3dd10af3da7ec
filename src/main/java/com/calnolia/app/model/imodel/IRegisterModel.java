package com.calnolia.app.model.imodel;

import com.calnolia.app.bean.RegisterInfo;

public interface IRegisterModel {

    /**
     * Registers the account with the profile given; failures arrive as exceptions.
     */
    RegisterInfo register(String usernameStr, String passwordStr, String nikenameStr, String realnameStr,
                          String sexStr, String addressStr, String unitnameStr, String unitaddressStr,
                          String qqStr, String telStr, String emailStr) throws Exception;
}
