package com.calnolia.updateutils.utils;

/**
 * Held by UpdateProgressFragment for the download notification; no member of it is called, the
 * progress shows in the dialog itself.
 */
public class NotificationManger {
}
