package com.calnolia.base.utils;

/**
 * Commands carried by MData events besides their numeric type.
 */
public enum CMD {
    /** No command (the default). */
    AB,
    /** A book finished downloading. */
    DOWNBOOK_OK,
    /** The reader's text size changed. */
    textsize
}
