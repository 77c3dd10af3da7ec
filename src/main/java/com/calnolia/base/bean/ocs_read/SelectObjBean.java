/*
 * Describes one text selection as plain mutable fields, each with a getter and setter and no
 * constructor of its own, so a new instance has null strings and lists and zero numbers. Start and
 * end are kept as matching groups: a unit sign, a unit version string and two int positions each.
 * Beside them sit the selected contents, a selection type and a pair of double coordinates. The
 * two wildcard lists carry the signs and versions of the units lying inside the selection; their
 * element type is left open, so readers must cast what they take out.
 */
package com.calnolia.base.bean.ocs_read;

import java.util.List;

public class SelectObjBean {
    private String contents;
    private int endOcsFnInCon;
    private int endOcsFnInDn;
    private String endOcsUnitSign;
    private String endOcsUnitVer;
    /**
     * Doubles start at 0.0, which cannot be told apart from a real coordinate of zero.
     */
    private double mouseFocusX;
    private double mouseFocusY;
    private String selectType;
    /**
     * Starts at 0 on a new instance, so an unset start position reads the same as position 0.
     */
    private int startOcsFnInCon;
    private int startOcsFnInDn;
    private String startOcsUnitSign;
    private String startOcsUnitVer;
    /**
     * Declared List<?>, so through this type elements read back only as Object and nothing but
     * null can be added.
     */
    private List<?> insideOcsUnitsSign;
    private List<?> insideOcsUnitsVer;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getEndOcsFnInCon() {
        return endOcsFnInCon;
    }

    public void setEndOcsFnInCon(int endOcsFnInCon) {
        this.endOcsFnInCon = endOcsFnInCon;
    }

    public int getEndOcsFnInDn() {
        return endOcsFnInDn;
    }

    public void setEndOcsFnInDn(int endOcsFnInDn) {
        this.endOcsFnInDn = endOcsFnInDn;
    }

    public String getEndOcsUnitSign() {
        return endOcsUnitSign;
    }

    public void setEndOcsUnitSign(String endOcsUnitSign) {
        this.endOcsUnitSign = endOcsUnitSign;
    }

    public String getEndOcsUnitVer() {
        return endOcsUnitVer;
    }

    public void setEndOcsUnitVer(String endOcsUnitVer) {
        this.endOcsUnitVer = endOcsUnitVer;
    }

    public double getMouseFocusX() {
        return mouseFocusX;
    }

    public void setMouseFocusX(double mouseFocusX) {
        this.mouseFocusX = mouseFocusX;
    }

    public double getMouseFocusY() {
        return mouseFocusY;
    }

    public void setMouseFocusY(double mouseFocusY) {
        this.mouseFocusY = mouseFocusY;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public int getStartOcsFnInCon() {
        return startOcsFnInCon;
    }

    public void setStartOcsFnInCon(int startOcsFnInCon) {
        this.startOcsFnInCon = startOcsFnInCon;
    }

    public int getStartOcsFnInDn() {
        return startOcsFnInDn;
    }

    public void setStartOcsFnInDn(int startOcsFnInDn) {
        this.startOcsFnInDn = startOcsFnInDn;
    }

    public String getStartOcsUnitSign() {
        return startOcsUnitSign;
    }

    public void setStartOcsUnitSign(String startOcsUnitSign) {
        this.startOcsUnitSign = startOcsUnitSign;
    }

    public String getStartOcsUnitVer() {
        return startOcsUnitVer;
    }

    public void setStartOcsUnitVer(String startOcsUnitVer) {
        this.startOcsUnitVer = startOcsUnitVer;
    }

    public List<?> getInsideOcsUnitsSign() {
        return insideOcsUnitsSign;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it are visible here.
     */
    public void setInsideOcsUnitsSign(List<?> insideOcsUnitsSign) {
        this.insideOcsUnitsSign = insideOcsUnitsSign;
    }

    public List<?> getInsideOcsUnitsVer() {
        return insideOcsUnitsVer;
    }

    public void setInsideOcsUnitsVer(List<?> insideOcsUnitsVer) {
        this.insideOcsUnitsVer = insideOcsUnitsVer;
    }
}
