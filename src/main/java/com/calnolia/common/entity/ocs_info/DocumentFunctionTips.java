/*
 * Holds a document's reading permissions as three text flags. It implements Serializable, so it
 * can be put into an Intent or a Bundle as a whole.
 */
package com.calnolia.common.entity.ocs_info;

import java.io.Serializable;

/**
 * Which reading functions a document allows; each value is the text "true" or "false".
 */
public class DocumentFunctionTips implements Serializable {

    /**
     * No default is set here, so a missing flag stays null. Callers compare with "true" and must
     * decide for themselves how to treat null.
     */
    private String canUsersNote;
    private String contentExplanationLink;
    private String mandatoryProvision;

    public String getCanUsersNote() {
        return canUsersNote;
    }

    public void setCanUsersNote(String canUsersNote) {
        this.canUsersNote = canUsersNote;
    }

    public String getContentExplanationLink() {
        return contentExplanationLink;
    }

    public void setContentExplanationLink(String contentExplanationLink) {
        this.contentExplanationLink = contentExplanationLink;
    }

    public String getMandatoryProvision() {
        return mandatoryProvision;
    }

    public void setMandatoryProvision(String mandatoryProvision) {
        this.mandatoryProvision = mandatoryProvision;
    }
}
