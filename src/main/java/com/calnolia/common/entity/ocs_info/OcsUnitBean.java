/*
 * Holds one unit of a document: its sign string and the ordered containers that make up its lines
 * and pictures. Units serve as chapter heads, as chapter content and as catalog headings.
 */
package com.calnolia.common.entity.ocs_info;

import com.calnolia.common.entity.base.ContainerObjsBean;

import java.util.List;

/**
 * One unit (paragraph block) of an OCS document.
 */
public class OcsUnitBean {

    private String ocsSign;
    private List<ContainerObjsBean> containerObjs;

    public String getOcsSign() {
        return ocsSign;
    }

    public void setOcsSign(String ocsSign) {
        this.ocsSign = ocsSign;
    }

    public List<ContainerObjsBean> getContainerObjs() {
        return containerObjs;
    }

    public void setContainerObjs(List<ContainerObjsBean> containerObjs) {
        this.containerObjs = containerObjs;
    }
}
