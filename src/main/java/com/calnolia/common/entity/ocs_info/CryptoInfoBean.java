package com.calnolia.common.entity.ocs_info;

/**
 * One crypto entry of OCS_INFO's documentAssist; type "1004" marks a charged document.
 */
public class CryptoInfoBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
