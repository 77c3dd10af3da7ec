/*
 * Maps a JSON object with an "_comment" string and an "ocsDocument" object, using fastjson
 * JSONField names to bind each key to its field.
 */
package com.calnolia.common.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnolia.common.entity.ocs_info.OcsDocumentBean;

public class Info {


    /**
     * JSONField binds the "_comment" key to this field, whose Java name differs from the key.
     */
    @JSONField(name = "_comment")
    private String comment;


    /**
     * ocsDocument
     */
    @JSONField(name = "ocsDocument")
    private OcsDocumentBean ocsDocument;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public OcsDocumentBean getOcsDocument() {
        return ocsDocument;
    }

    public void setOcsDocument(OcsDocumentBean ocsDocument) {
        this.ocsDocument = ocsDocument;
    }
}
