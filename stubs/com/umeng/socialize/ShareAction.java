// Stand-in for Umeng's share SDK (com.umeng.umsdk:share-core, not on Maven Central). open() shows
// the share board as a list dialog and hands the picked entry to the board listener; share()
// accepts the content and reports onStart then onResult to the listener given. No platform client
// is reached.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            SnsPlatform p = new SnsPlatform();
            p.mPlatform = media;
            p.mShowWord = media.getShowWord();
            p.mKeyword = media.name();
            board.add(p);
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = showWord;
        p.mKeyword = keyword;
        // Icons are stored but never drawn: open() lists only the show words in a plain dialog,
        // whereas Umeng shows an icon share board.
        p.mIcon = icon;
        p.mGrayIcon = grayIcon;
        board.add(p);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] items = new String[board.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = board.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform p = board.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(p, p.mPlatform);
                        } else if (p.mPlatform != null) {
                            setPlatform(p.mPlatform).share();
                        }
                    }
                })
                .show();
    }

    /**
     * Umeng hands the content to the platform's client. Here text and web are never read, and the
     * listener only gets onStart, then onResult, or onError if no platform is set.
     */
    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener l = callback;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(media);
                if (media == null) {
                    l.onError(null, new IllegalStateException("no platform"));
                } else {
                    l.onResult(media);
                }
            }
        });
    }
}
