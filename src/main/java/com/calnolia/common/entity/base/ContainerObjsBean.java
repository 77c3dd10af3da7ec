/*
 * Holds one container of a unit as plain fields: a type string, style class names, image paths and
 * the ordered elements. Each getter returns its field as it was set, with no check and no copy, so
 * changes to a returned list show up here.
 */
package com.calnolia.common.entity.base;

import java.util.List;

/**
 * One container of a unit: a text line made of elements, or (type containing "picture") a list of images.
 */
public class ContainerObjsBean {

    private String type;
    private List<String> cerStyleClass;
    /**
     * Null until its setter is called. Code that iterates over it, or over elementObjs, needs a
     * null check first.
     */
    private List<String> pictureImageArray;
    private List<ElementObjsBean> elementObjs;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getCerStyleClass() {
        return cerStyleClass;
    }

    public void setCerStyleClass(List<String> cerStyleClass) {
        this.cerStyleClass = cerStyleClass;
    }

    public List<String> getPictureImageArray() {
        return pictureImageArray;
    }

    public void setPictureImageArray(List<String> pictureImageArray) {
        this.pictureImageArray = pictureImageArray;
    }

    public List<ElementObjsBean> getElementObjs() {
        return elementObjs;
    }

    public void setElementObjs(List<ElementObjsBean> elementObjs) {
        this.elementObjs = elementObjs;
    }
}
