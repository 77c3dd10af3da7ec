package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.PronunciationsBean;

import java.util.List;

/**
 * Reply of getpronunciations: the pronunciations of rare characters for read-aloud, with their version.
 */
public class CharmapInfo {

    private String version;
    private List<PronunciationsBean> pronunciations;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PronunciationsBean> getPronunciations() {
        return pronunciations;
    }

    public void setPronunciations(List<PronunciationsBean> pronunciations) {
        this.pronunciations = pronunciations;
    }
}
