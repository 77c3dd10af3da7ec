package com.calnolia.app.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON to bean through fastjson.
 */
public class FastJsonUtils {

    /** The bean that json describes; null for empty or malformed JSON. */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
