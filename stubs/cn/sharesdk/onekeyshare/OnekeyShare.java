// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central), onekeyshare module. show() opens the share list as a dialog (the platforms, then
// the app's own logos); picking a platform builds its ShareParams, lets the customize callback
// adjust them, and reports onComplete to the callback given. No platform client is reached.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.moments.YixinMoments;

public class OnekeyShare {
    private final Platform.ShareParams base = new Platform.ShareParams();
    private final List<String> logoLabels = new ArrayList<>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /**
     * Empty in this stub, so the flag is dropped; ShareSDK's OnekeyShare turns off authorisation
     * through the platform's client app here.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        base.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        base.set("titleUrl", titleUrl);
    }

    public void setText(String text) {
        base.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        base.set("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        base.set("url", url);
    }

    public void setComment(String comment) {
        base.set("comment", comment);
    }

    public void setSite(String site) {
        base.set("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        base.set("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * The bitmap is ignored in this stub and only the label is listed, unlike ShareSDK, which
     * shows the logo.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void show(Context context) {
        // This stub always lists these six platforms; ShareSDK lists the platforms the app has set
        // up.
        final Platform[] platforms = {new SinaWeibo(), new WechatMoments(), new QQ(), new QZone(),
                new YixinMoments(), new ShortMessage()};
        final String[] items = new String[platforms.length + logoLabels.size()];
        for (int i = 0; i < platforms.length; i++) {
            items[i] = platforms[i].getName();
        }
        for (int i = 0; i < logoLabels.size(); i++) {
            items[platforms.length + i] = logoLabels.get(i);
        }
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platforms.length) {
                            share(platforms[which]);
                        } else {
                            View.OnClickListener l = logoListeners.get(which - platforms.length);
                            if (l != null) {
                                l.onClick(null);
                            }
                        }
                    }
                })
                .show();
    }

    private void share(final Platform platform) {
        final Platform.ShareParams params = new Platform.ShareParams();
        for (java.util.Map.Entry<String, Object> e : base.toMap().entrySet()) {
            params.set(e.getKey(), e.getValue());
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        final PlatformActionListener l = callback;
        if (l != null) {
            // This stub always reports onComplete because nothing is sent; ShareSDK calls onError
            // or onCancel when a share fails or is dropped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(platform, Platform.ACTION_SHARE, params.toMap());
                }
            });
        }
    }
}
