/*
 * Opens the Umeng share board for a book, a banner or the app itself, showing six platforms plus a
 * custom copy-link button. Each entry point builds a fresh ShareAction, wraps a title, url and
 * description in a ShareCustListener, and opens the board. When the user taps, the url is either
 * copied to the clipboard or shared as a web card with the launcher icon as its thumbnail. Results
 * show as short toasts on the constructor's activity. Two static helpers work out the Monday of a
 * date's week and of the following week.
 */
package com.calnolia.base.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.calnolia.base.R;
import com.calnolia.base.bean.banner.BannerBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareSDKUtil {

    private Activity mContext;
    private ShareCustListener shareCustListener;
    /**
     * Base for book share links; the book's sid and an .shtml page suffix are added to it.
     */
    private String URL = "http://m.booklib.example/webarbs/book/";

    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showTips("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                showTips(t.getMessage());
                t.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showTips("取消分享！");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    public ShareSDKUtil(Activity context) {
        this.mContext = context;
    }

    public ShareSDKUtil(Activity context, Handler handler) {
        this.mContext = context;
    }

    private ShareAction commonConfig() {
        ShareAction shareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("复制链接", "复制链接", "share_icon_lianjie", "share_icon_lianjie");
        return shareAction;
    }

    // 第三方分享
    public void shareData(Object toShare, int page) {
        if (toShare instanceof BookInfo) {
            BookInfo data = (BookInfo) toShare;
            UserInfo inf = DaoUtils.getUserinf();
            String url = URL + data.getSid();
            if (page == 0)
                url = url + ".shtml";
            else url = url + "/" + page + ".shtml";
            // Only when a user is stored are tracking parameters added. The token is the MD5 of
            // uid + "1" + sid + millis, and that same millis value is sent as date.
            if (inf != null) {
                long time = System.currentTimeMillis();
                String token = inf.getUid() + "1" + data.getSid() + time;
                url = url + "?resourcetoken=" + MD5Utils.getMD5(token.getBytes()) + "&shareuid=" + inf.getUid() + "&rid=" + data.getSid() + "&rtype=1&date=" + time;
            }

            // 内容
            String content = data.getText() + (data.getVersionname() != null && data.getVersionname().length() > 0 ?
                    "，" + " 编号：" + data.getVersionname() : "")
                    + (data.getSize() != null && data.getSize().length() > 0 ? "，" + " 大小：" + data.getSize()
                    : "") + " " + "这本书很实用，强烈推荐！";

            Map map_content = new HashMap();
            map_content.put("title", data.getText());
            map_content.put("url", url);
            map_content.put("description", content);
            String content_json = JSON.toJSONString(map_content);
            shareBook(content_json);

        } else if (toShare instanceof String) {
            String content_json = (String) toShare;
            shareBook(content_json);
        }

    }

    private void shareBook(String content_json) {
        // Keys that are missing come back as null strings, which then go to the listener
        // unchanged.
        JSONObject content_json_obj = JSON.parseObject(content_json);
        String title = content_json_obj.getString("title");
        String url = content_json_obj.getString("url");
        String description = content_json_obj.getString("description");
        ShareAction shareAction = commonConfig();
        // The field is replaced on every share, so it always holds the listener of the most recent
        // board.
        shareCustListener = new ShareCustListener(shareAction, title, url, description);
        shareAction.setShareboardclickCallback(shareCustListener);
        shareAction.open();

    }

    public void shareBanner(String content_json) {
        BannerBean contentObj = JSON.parseObject(content_json, BannerBean.class);
        ShareAction shareAction = commonConfig();
        // The banner's title, shareurl and sharecontent fill the listener's title, url and
        // description.
        shareCustListener = new ShareCustListener(shareAction, contentObj.getTitle(), contentObj.getShareurl(), contentObj.getSharecontent());
        shareAction.setShareboardclickCallback(shareCustListener);

        shareAction.open();
    }

    public void shareApp() {
        ShareAction shareAction = commonConfig();
        shareCustListener = new ShareCustListener(shareAction, "建标库App", "http://m.booklib.example/content/downandroid.aspx", "APP应用下载");
        shareAction.setShareboardclickCallback(shareCustListener);

        shareAction.open();
    }


    private class ShareCustListener implements ShareBoardlistener {
        private ShareAction shareAction;
        String url;
        String title;
        String bookMsg;

        public ShareCustListener(ShareAction shareAction, String title, String url, String bookMsg) {
            this.shareAction = shareAction;
            this.url = url;
            this.title = title;
            this.bookMsg = bookMsg;
        }

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform means a custom button was tapped, and only the copy-link keyword is
            // handled.
            if (share_media == null) {//复制链接
                if (snsPlatform.mKeyword.equals("复制链接")) {
                    ClipboardManager cm = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(url);
                    showTips("已复制到粘贴板");
                }
            } else {
                // The platform is set on each tap. The description is used both as the web card's
                // description and as the share text.
                shareAction.setPlatform(share_media);

                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);

                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(bookMsg);//描述
                shareAction.withText(bookMsg);
                shareAction.withMedia(web);
                shareAction.setCallback(umShareListener);
                shareAction.share();
            }


        }
    }

    /**
     * Monday of this week
     */
    public static Date getThisWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Set monday
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTime();
    }

    /**
     * Monday of the next week
     *
     * @param date
     * @return
     */
    public static Date getNextWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getThisWeekMonday(date));
        // Adds seven days to this week's Monday, keeping its time of day.
        cal.add(Calendar.DATE, 7);
        return cal.getTime();
    }

    private void showTips(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }


}
