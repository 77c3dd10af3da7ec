package com.calnolia.app.utils;

import android.net.Uri;

public class SkinUtil {

    /**
     * 会应用和支持的皮肤
     */
    public static final String[] NAMES = new String[]{"默认背景", "幽蓝星空", "薰衣草", "天边小径", "童话", "帆船"};
    /**
     * IMGS has no entries, so there is no Uri for any name in NAMES.
     */
    public static final Uri[] IMGS = new Uri[]{};
}
