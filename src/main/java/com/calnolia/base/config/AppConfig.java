package com.calnolia.base.config;

import android.content.Context;

import com.calnolia.base.R;
import com.calnolia.base.app.CommonAppContext;

/**
 * Where the app finds its web service and keeps its books.
 * <p>
 * Every server address comes from one setting that ships with the app: the string resource
 * {@code server_host} in res/values/core.xml (scheme, host and port, e.g. http://localhost:8089,
 * no trailing slash). Change that value to point the app at another server.
 */
public class AppConfig {

    /**
     * Scheme, host and port of the web service, without a trailing slash.
     */
    public static String HOST = readHost();

    /**
     * The page with the privacy policy.
     */
    public static String AGREEMENT = HOST + "/agreement.html";

    /**
     * The page with the service agreement.
     */
    public static String SERVICE = HOST + "/service.html";

    /**
     * Folder of the downloaded .zxd books, ending in a separator. AppContext sets it to the app's
     * external files folder when the app starts.
     */
    public static String OCSSAVEPATH = "";

    /**
     * The address that answers with the list of servers (a JSON array of {url, ...}).
     */
    public static String getServiceIPs() {
        return HOST + "/serverips.json";
    }

    /**
     * The base URL used when no server from the list could be reached or checked; it ends in "/".
     */
    public static String getNoNetWorkBaseUrl() {
        return HOST + "/";
    }

    private static String readHost() {
        Context context = CommonAppContext.sInstance;
        if (context == null) {
            return "";
        }
        String host = context.getString(R.string.server_host).trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
