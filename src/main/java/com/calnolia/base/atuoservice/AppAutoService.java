/*
 * Returns the first ServiceLoader provider of the given type, or null when none exists or loading
 * throws.
 */
package com.calnolia.base.atuoservice;

import java.util.ServiceLoader;

public class AppAutoService {

    private AppAutoService() {}

    public static <S> S load(Class<S> service) {
        try {
            return ServiceLoader.load(service).iterator().next();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
