package com.calnolia.base.config;

import java.util.UUID;

/**
 * Shared helpers for the reader's notes.
 */
public class Constant {

    /**
     * A new random id for a note (a UUID in its usual 36-character form).
     */
    public static String getUUid() {
        return UUID.randomUUID().toString();
    }
}
