/*
 * Holds one show object of a chapter entity: a type string and three slots. The slots are a single
 * unit, a list of units and a list of nested chapter entities, and the type tells which slot is
 * meant. The nested entity list makes chapters recursive.
 */
package com.calnolia.common.entity.ocs_chapter;

import com.calnolia.common.entity.ocs_info.OcsUnitBean;

import java.util.List;

/**
 * One show object of a chapter entity: "chapterHead" (ocsUnit), "chapterContent" (ocsUnits) or "chapterEntities".
 */
public class ChapterShowObjsBean {

    /**
     * Read this first to know which of the three slots to use.
     */
    private String type;
    private OcsUnitBean ocsUnit;
    private List<OcsUnitBean> ocsUnits;
    private List<ChapterEntityObjsBean> chapterEntityObjs;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OcsUnitBean getOcsUnit() {
        return ocsUnit;
    }

    public void setOcsUnit(OcsUnitBean ocsUnit) {
        this.ocsUnit = ocsUnit;
    }

    public List<OcsUnitBean> getOcsUnits() {
        return ocsUnits;
    }

    public void setOcsUnits(List<OcsUnitBean> ocsUnits) {
        this.ocsUnits = ocsUnits;
    }

    public List<ChapterEntityObjsBean> getChapterEntityObjs() {
        return chapterEntityObjs;
    }

    public void setChapterEntityObjs(List<ChapterEntityObjsBean> chapterEntityObjs) {
        this.chapterEntityObjs = chapterEntityObjs;
    }
}
