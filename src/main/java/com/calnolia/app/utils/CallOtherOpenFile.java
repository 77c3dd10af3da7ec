package com.calnolia.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.calnolia.base.utils.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in another app chosen by the file's type.
 */
public class CallOtherOpenFile {

    /**
     * Opens the file at path with an app for its type (taken from fileName's extension). code is
     * the client code of a cloud-drive item; this app has no client of its own for it, so the file
     * goes to the system's chooser like any other.
     */
    public void openFile(Context context, String path, String fileName, String code) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showShort(context, "文件不存在");
            return;
        }
        open(context, file, mimeType(fileName != null ? fileName : file.getName()));
    }

    /** Opens the file at path with any app that takes its type. */
    public void openOtherFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showShort(context, "文件不存在");
            return;
        }
        open(context, file, mimeType(file.getName()));
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "*/*";
    }

    private static void open(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(Intent.createChooser(intent, "选择打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "未找到可以打开该文件的应用");
        }
    }
}
