package com.calnolia.app;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the share and statistics SDK once the privacy terms are accepted. Its app key and
 * channel are read by the SDK from the manifest (meta-data UMENG_APPKEY / UMENG_CHANNEL).
 */
public class InitConfig {

    public static void initUmConfigAndOtherConfig(Context context) {
        UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
