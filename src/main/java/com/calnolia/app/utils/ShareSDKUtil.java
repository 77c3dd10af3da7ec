/*
 * Shares books and banner adverts through ShareSDK's one-key share panel and shows a toast for
 * each share outcome. shareData turns a BookInfo into title, link and description JSON, or accepts
 * such JSON directly, and hands it to shareBook. shareBanner builds its panel from RollAdvertBean
 * JSON and adds copy-link and system-share entries. Both start from commonConfig, register this
 * object as the result listener, adjust content for Weibo and WeChat Moments, and show the panel
 * over the Activity passed to the constructor. Two static helpers compute the Monday of a date's
 * week and of the following week.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.UserInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareSDKUtil implements PlatformActionListener{
    /**
     * Base of book page links; shareData appends the book sid and a page suffix, and shareBook
     * uses it unchanged as the site URL.
     */
    private String URL = "http://m.bookshare.example/webarbs/book/";
    private Activity mContext;
    private Dialog dialog;
    private View dialogView;
    private Handler handler;

    /**
     * Only this constructor keeps a Handler; the single-argument form leaves it null. Both inflate
     * share_dialog from the given Activity at construction.
     */
    public ShareSDKUtil(Activity context,Handler handler) {
        mContext = context;
        this.handler = handler;
        dialogView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
    }
    public ShareSDKUtil(Activity context) {
        mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
    }

    /**
     * Shared panel setup for both share paths; SSO is disabled during platform authorisation.
     */
    private OnekeyShare commonConfig(){
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        return oks;
    }

    /**
     * Accepts either a BookInfo, converted into title/url/description JSON, or a String already
     * holding that JSON; any other object shares nothing.
     */
    public void shareData(Object type_data,int type){
        if (type_data instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) type_data;
            UserInfo userInfo = DaoUtils.getUserinf();
            String v = bookInfo.getVersionname();
            String s = bookInfo.getSize();
            String webUrl = URL + bookInfo.getSid();
            // Type 0 links the main page, e.g. sid 42 gives .../book/42.shtml; any other type adds
            // a sub-page, e.g. type 3 gives .../book/42/3.shtml.
            if (type == 0) {
                webUrl = webUrl + ".shtml";
            }else {
                webUrl = webUrl + "/"+ type +".shtml";
            }
            // Logged-in users get tracking parameters appended; the token is the MD5 of uid, the
            // resource type "1", sid and the current millis, the same values sent as shareuid,
            // rtype, rid and date.
            if (userInfo != null) {
                long time = System.currentTimeMillis();
                String resourcetoken = MD5Utils.getMD5((userInfo.getUid() + "1" + bookInfo.getSid() + time).getBytes());
                String str = "?resourcetoken=" + resourcetoken + "&shareuid=" + userInfo.getUid()
                        + "&rid=" + bookInfo.getSid() + "&rtype=1&date=" + time;
                webUrl = webUrl + str;
            }

            // Version and size are added only when non-empty, each after a full-width comma,
            // before the fixed recommendation sentence.
            String sharebCon = bookInfo.getText() +
                    ((v != null && v.length() > 0) ?("，"+" 编号："+bookInfo.getVersionname()):"") +
                    ((s != null && s.length() > 0) ?("，"+" 大小："+bookInfo.getSize()):"") +
                    " 这本书很实用，强烈推荐！";
            Map<String, String> shareDataMap = new HashMap<String, String>();
            shareDataMap.put("title",bookInfo.getText());
            shareDataMap.put("url",webUrl);
            shareDataMap.put("description",sharebCon);
            // Round-trips through JSON so book shares and string shares go through the same
            // parsing in shareBook.
            shareBook(JSON.toJSONString(shareDataMap));
        }else if (type_data instanceof String){
            shareBook((String)type_data);
        }


    }

    private void shareBook(String message){
        // Expects an object with title, url and description keys; a missing key leaves the
        // matching value null.
        JSONObject jsonObject = JSON.parseObject(message);
        final String title = jsonObject.getString("title");
        final String url = jsonObject.getString("url");
        final String description = jsonObject.getString("description");
        OnekeyShare oks = commonConfig();
        // Routes the share outcome to onComplete, onError or onCancel of this object, which only
        // show toasts.
        oks.setCallback(this);
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(description);
        oks.setImageUrl("http://bookshare.example/images/new_logo.png");

        // url是分享的链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(description);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(URL);

        // 按平台调整分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String shareTitle = platform.getName();
                // Weibo gets the description as its text and WeChat Moments gets the description
                // as its title in place of the book title; other platforms keep the values set
                // above.
                if (SinaWeibo.NAME.equals(shareTitle)) {
                    paramsToShare.setText(description);
                } else if ("WechatMoments".equals(shareTitle)){
                    paramsToShare.setTitle(description);
                }
            }
        });

        // 启动分享GUI
        oks.show(mContext);
    }

    public void shareBanner(String message){
        // The banner JSON must map onto RollAdvertBean; it is final because the customize callback
        // and the custom entry listeners read it after the panel opens.
        final RollAdvertBean rollAdvertBean = JSON.parseObject(message,RollAdvertBean.class);
        OnekeyShare oks = commonConfig();
        oks.setCallback(this);
        // title标题
        oks.setTitle(rollAdvertBean.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(rollAdvertBean.getUrl());
        // text是分享文本
        oks.setText(rollAdvertBean.getSharecontent());
        oks.setImageUrl(rollAdvertBean.getShareicon());

        // url是分享的链接
        oks.setUrl(rollAdvertBean.getShareurl());
        // comment是对这条分享的评论
        oks.setComment("海量建筑规范资源,更新快捷,使用方便。现已免费公测!");
        // site是分享此内容的网站名称
        oks.setSite(mContext.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(rollAdvertBean.getShareurl());

        // 按平台调整分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String shareTitle = platform.getName();
                if (SinaWeibo.NAME.equals(shareTitle)) {
                    paramsToShare.setText(rollAdvertBean.getSharecontent());
                } else if ("WechatMoments".equals(shareTitle)){
                    paramsToShare.setTitle(rollAdvertBean.getTitle());
                }
            }
        });
        //添加自定义的分享列表图标
        //复制连接  更多
        Bitmap bitmap_lianjie = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon_lianjie);
        // Adds a copy-link entry beside the platforms; tapping it puts the banner's share URL on
        // the clipboard.
        oks.setCustomerLogo(bitmap_lianjie, "复制链接", new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(rollAdvertBean.getShareurl());
                ToastUtil.showShort(mContext,"已复制到粘贴板");
            }
        });

        Bitmap more = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.sharesdk_more);
        // Adds a "more" entry that opens the system chooser with a plain-text ACTION_SEND intent
        // carrying only the share content, not the URL.
        oks.setCustomerLogo(more, "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统分享
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, rollAdvertBean.getSharecontent());
                intent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(intent, "更多分享"));
            }
        });

        // 启动分享GUI
        oks.show(mContext);
    }



    /**
     * ShareSDK result callbacks; each only shows a short toast for success, error or cancel.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //分享成功时回调
        ToastUtil.showShort(mContext,"分享成功！");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //分享发生错误的时候回调
        ToastUtil.showShort(mContext,"分享失败！");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        //用户取消分享的时候回调
        ToastUtil.showShort(mContext,"取消分享！");
    }

    /**
     * 获得给定时间的这一周的星期一
     * @param date
     * @return Date
     */
    public static Date getThisWeekMonday(Date date) {
        // Returns the Monday of the week containing date, keeping its time of day, with weeks
        // running Monday to Sunday. For a Wednesday, DAY_OF_WEEK is 4 and the date moves by MONDAY
        // (2) minus 4, two days back; a Monday moves by zero.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 获得当前日期是一个星期的第几天
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        // A Sunday (DAY_OF_WEEK 1) is first moved back to Saturday so it maps to the Monday six
        // days earlier, not the next day; e.g. Sunday the 14th becomes Saturday the 13th (day 7)
        // and then moves back five days to Monday the 8th.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 设置一个星期的第一天是星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTime();
    }

    /**
     * 得到下周周一的日期
     * @param date
     * @return Date
     */
    public static Date getNextWeekMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        Date thisMonday = getThisWeekMonday(date);
        calendar.setTime(thisMonday);
        // Adds seven calendar days to this week's Monday; the time of day from date is kept.
        calendar.add(Calendar.DATE, 7);
        return calendar.getTime();
    }
}
