package com.calnolia.base.xunfeiSpeech;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Used when the speech engine answers 21001 (its voice component is not installed or too old): tells
 * the user and opens the app market on a search for the component.
 */
public class ApkInstaller {
    private final Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void install() {
        Toast.makeText(context, "请先安装或更新讯飞语记（语音+）组件", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode("讯飞语记")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
