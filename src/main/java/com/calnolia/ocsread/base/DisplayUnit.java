package com.calnolia.ocsread.base;

/**
 * Unit that a size value is expressed in.
 */
public enum DisplayUnit {
    PX,//像素
    DP,//设备独立像素
    CSS_PX,//css像素
}
