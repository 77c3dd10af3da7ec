package com.calnolia.app.utils;

import android.net.Uri;

import com.calnolia.app.R;

public class SkinUtil {

    /**
     * 会应用和支持的皮肤
     */
    public static final String[] NAMES = new String[]{"默认背景", "幽蓝星空", "薰衣草", "天边小径", "童话", "帆船"};
    /**
     * The image of each name in NAMES, at the same index, as the res:/// Uri that the image views load.
     */
    public static final Uri[] IMGS = new Uri[]{Uri.parse("res:///" + R.mipmap.skin_default),
            Uri.parse("res:///" + R.mipmap.skin_starry), Uri.parse("res:///" + R.mipmap.skin_lavender),
            Uri.parse("res:///" + R.mipmap.skin_path), Uri.parse("res:///" + R.mipmap.skin_fairytale),
            Uri.parse("res:///" + R.mipmap.skin_sailboat)};
}
