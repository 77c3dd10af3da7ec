/*
 * Stores one element of a container line as plain fields: a type string, a text value, a count, an
 * image source and style class names. The type string says which of the other fields apply.
 */
package com.calnolia.common.entity.base;

import java.util.List;

/**
 * One element of a container: "text", "number", "space" (number = count) or "image" (src).
 */
public class ElementObjsBean {

    private String type;
    private String value;
    /**
     * A primitive int, so it reads 0 when it has never been set. An absent count therefore cannot
     * be told apart from a count of zero.
     */
    private int number;
    private String src;
    private List<String> cerStyleClass;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public List<String> getCerStyleClass() {
        return cerStyleClass;
    }

    public void setCerStyleClass(List<String> cerStyleClass) {
        this.cerStyleClass = cerStyleClass;
    }
}
