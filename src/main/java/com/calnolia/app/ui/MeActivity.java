/*
 * Shows the user's profile page: a pull-to-zoom scroll view holding a header with avatar, name,
 * VIP and score, a zoomable skin image, and a list of entries that open other screens.
 * initContentView inflates these three parts into scrollview, looks up their views and wires
 * clicks, so scrollview must already be bound. On each resume, and on some event-bus MData events,
 * initData reads the stored UserInfo and setUserData redraws the header, keeping isLogin in step.
 * Tapping the VIP entry while logged in asks the server for the user's state, and the answer comes
 * back as Message codes that handler acts on.
 */
package com.calnolia.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.SkinInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.DES;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.app.utils.SkinUtil;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.TranslucentStateBar.StateBarImageView;
import com.calnolia.app.widget.pulltozoomview.PullToZoomScrollViewEx;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的主页
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by MeActivity$$ViewBinder; every other view field is looked up by hand from this
     * view's pull root in findViewById.
     */
    @Bind(R.id.scrollview)
    PullToZoomScrollViewEx scrollview;
    //头像
    SimpleDraweeView my_headimg;
    //性别
    ImageView my_gender;
    //名字
    TextView my_name;
    //vip标识
    ImageView my_vip;
    /**
     * Made visible only when the stored user state is 2, and its text carries the deadline from
     * UserInfo.
     */
    TextView tv_vip_time;
    //等级view
    LinearLayout my_level_view;
    //等级
    TextView my_level;
    //积分
    TextView my_score;
    //背景图
    SimpleDraweeView my_zoom;
    //换肤
    StateBarImageView my_skin;
    //我的资料
    LinearLayout my_information;
    //我的消息
    LinearLayout my_message;
    //目录更新
    LinearLayout my_update_book;
    //我的书签
    LinearLayout my_bookmark;
    //我的笔记
    LinearLayout my_note;
    //我的阅读历史
    LinearLayout my_read_history;
    //我的云存储
    LinearLayout my_cloud;
    //应用帮助
    LinearLayout my_using_help;
    //意见反馈
    LinearLayout my_feedback;
    //设置
    LinearLayout my_setting;
    //添加vip
    LinearLayout my_addvip;
    //我的收藏
    LinearLayout my_collect;
    /**
     * Shown and hidden together with my_addvip by showAddVip.
     */
    View mybigview;
    //是否登录
    private boolean isLogin = false;
    /**
     * Holds the subscription of the most recent checkUserVip call so onDestroy can cancel it.
     */
    private Disposable vipDisposable;

    //我的消息 消息红点
    ImageView my_message_dot;
    //目录更新 消息红点
    ImageView my_update_book_dot;
    //意见反馈 消息红点
    ImageView my_feedback_dot;


    /**
     * Distinct msg.what codes; network callbacks and the event bus post these through handler
     * instead of touching the UI directly.
     */
    private final int MSG_LOGIN = 0;
    private final int CHECKVIP = 1;
    private final int VIPOK = 2;
    private final int SOCKET_ERROR = 32;

    @Override
    protected void handler(Message msg) {
        UserInfo user;
        switch (msg.what) {
            // A null obj (e.g. an event with no data) falls back to the user stored in the
            // database.
            case MSG_LOGIN:
                user = (UserInfo) msg.obj;
                if (user == null) {
                    try {
                        user = DaoUtils.getUserinf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set before setUserData, which itself resets isLogin to false if the user is
                // still null.
                isLogin = true;
                setUserData(user);
                break;
            case CHECKVIP:
                toNextActivity(MeActivity.this, PurchaseAuthorizationActivity.class);
                break;
            // Reloads from the database so the header picks up the STATE value the VIP check just
            // wrote.
            case VIPOK:
                ToastUtil.showShort(this, "你已经是VIP 了");
                initData();
                break;
            case SOCKET_ERROR:
                ToastUtil.showShort(this, getString(R.string.socket_error));
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_me_main;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

        initView();
    }

    private void initView() {
        loadViewForCode();
        setScrollViewHeaderParams();
        // The zoom image is set last because my_zoom is only assigned inside loadViewForCode.
        scrollview.setParallax(false);//不设置滚动视差

        setZoomImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(getClass().getName()); //手动统计页面("activity名称")
        MobclickAgent.onResume(this);  //统计时长
        //父Activity 状态栏设为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar belongs to the parent activity's window, so the colour is set there
            // rather than on this window.
            getParent().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Red dots and user data are refreshed on each resume, so changes made on other screens
        // show when the user returns.
        checkDotShow();
        //数据初始化
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(getClass().getName());// ("activity名称")
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops a pending VIP check from posting messages after
        // the activity is gone.
        if (vipDisposable != null) {
            vipDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 意见反馈 红点显示
     */
    private void checkFeedbackRedDotShow() {
        // Any stored count above zero shows the feedback dot; 0 or a missing key hides it.
        int feedback_count = (int) SPUtil.get(this, "update_feedback", 0);
        my_feedback_dot.setVisibility(feedback_count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 目录更新信息 显示
     */
    private void checkBookInfoRedDotShow() {
        // Any non-empty stored string shows the catalogue-update dot; an empty or missing value
        // hides it.
        String update_bookinfo = ((String) SPUtil.get(this, "update_bookinfo", ""));
        my_update_book_dot.setVisibility((update_bookinfo != null && update_bookinfo.length() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * The first stored UserInfo row is taken as the logged-in user, and no row means logged out.
     * On an exception the UI is left as it was.
     */
    private void initData() {
        UserInfo user;
        try {
            user = DaoUtils.getUserinf();
            if (user != null) {
                Logger.e(user.toString());
                isLogin = true;
                setUserData(user);
            } else {
                //未登录状态
                isLogin = false;
                // setUserData(null) resets the header to its logged-out defaults, and the VIP
                // entry is shown so a logged-out user can tap it to reach login.
                setUserData(user);
                showAddVip(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_addvip:
                // Logged-out users go to login with a "vip" extra instead of running the server
                // check, which needs a stored uid.
                if (!isLogin) {
                    Intent intent = new Intent(MeActivity.this, LoginActivity.class);
                    intent.putExtra("vip", "vip");
                    startActivity(intent);
                    return;
                }

                checkUserVip();
                break;
            case R.id.my_update_book:
                toNextActivity(MeActivity.this, UpdateBookActivityNew.class);
                break;
            case R.id.my_bookmark:
                toNextActivity(MeActivity.this, MyBookMarkActivity.class);
                break;
            case R.id.my_note:
                toNextActivity(MeActivity.this, MyNoteMarkActivity.class);
                break;
            case R.id.my_read_history:
                toNextActivity(MeActivity.this, ReadHistoryActivity.class);
                break;
            case R.id.my_collect:
                toNextActivity(MeActivity.this, MyCollectDrawLayoutActivity.class);
                break;
            case R.id.my_using_help:
                toNextActivity(MeActivity.this, UsingHelpActivity.class);
                break;
            case R.id.my_feedback:
                toNextActivity(MeActivity.this, FeedbackActivity.class);
                break;
            case R.id.my_setting:
                toNextActivity(MeActivity.this, SettingActivity.class);
                break;
            case R.id.my_skin:
                toNextActivity(MeActivity.this, SkinActivity.class);
                break;
            // Avatar and name only react while logged out, opening the login screen; when logged
            // in the tap does nothing.
            case R.id.my_headimg:
                if (!isLogin) {
                    toNextActivity(MeActivity.this, LoginActivity.class);
                }
                break;
            case R.id.my_name:
                if (!isLogin) {
                    toNextActivity(MeActivity.this, LoginActivity.class);
                }
                break;

        }
    }

    /**
     * Reads the stored user's uid and sends a "check" request with it; the request runs on the io
     * scheduler and results are delivered on the main thread.
     */
    public void checkUserVip() {
        UserInfo user = null;
        try {
            user = DaoUtils.getUserinf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uid = user.getUid();
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        Observable<ResponseBody> obs = ApiClient.getInstance().getApiManagerServices().checkVipResult(
                SupportModelUtils.getMapParamert(), "check", map);
        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                vipDisposable = d;
            }


            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

                // Only timeouts and unresolved hosts produce the socket-error toast; any other
                // failure ends silently.
                if (e instanceof SocketTimeoutException ||
                        e instanceof UnknownHostException) {
                    Message message = Message.obtain();
                    message.what = SOCKET_ERROR;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    // An empty body sends no message, so nothing visible happens.
                    if (!str.isEmpty()) {
                        JSONObject obj = JSON.parseObject(str);
                        Integer uid = obj.getInteger("uid");
                        Integer state = obj.getInteger("state");
                        obj.getString("msg");
                        Message message = Message.obtain();
                        // Any state other than 4 opens the purchase screen; state 4 updates the
                        // local row and reports the user as already VIP.
                        if (state != 4) {//去鉴权
                            message.what = CHECKVIP;
                        } else {//提示已经是会员
                            message.what = VIPOK;
                            try {
                                // The UID column is matched against the DES-encrypted uid, so the
                                // row is looked up by the encrypted form, not the raw number.
                                String desuid = DES.encrypt("" + uid);
                                if (state == 1) {
                                    state = 4;
                                }
                                String sql = "update USER_INFO set STATE = ? where UID = ?";
                                // The write failing is caught here on its own, so the VIPOK
                                // message is still sent.
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{state, desuid});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        handler.sendMessage(message);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        UserInfo user;
        // type 1 logs in with the given user, 2 logs out, 3 swaps the skin image, 4 swaps the
        // avatar, 6 reloads user data and 11 rechecks the red dots; any other type is ignored.
        switch (mData.type) {
            case 1:
                user = (UserInfo) mData.data;
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN;
                msg.obj = user;
                // Routed through handler so a null user is filled from the database there.
                handler.sendMessage(msg);
                break;
            case 2:
                //未登录状态
                isLogin = false;
                setUserData(null);
                break;
            case 3:
                //更换皮肤
                SkinInfo info = (SkinInfo) mData.data;
                Uri uriSkin = info.getImgUri();
                my_zoom.setImageURI(uriSkin);
                break;
            case 4:
                //更换用户头像
                Uri headUri = (Uri) mData.data;
                my_headimg.setImageURI(headUri);
                break;
            case 6:
                //刷新用户数据
                initData();
                break;
            case 11:
                checkDotShow();
                break;
        }
    }


    /**
     * 显示 消息等 信息  红点提示
     */
    private void checkDotShow() {
        //意见反馈 提示
        checkFeedbackRedDotShow();
        //目录更新 提示
        checkBookInfoRedDotShow();
    }

    private void loadViewForCode() {
        // Inflated with no parent; the scroll view adopts each one through the setters below.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_me_head, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.activity_me_zoom, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_me_content, null, false);

        scrollview.setHeaderView(headView);
        scrollview.setZoomView(zoomView);
        scrollview.setScrollContentView(contentView);
        findViewById();//一定要放在setHeaderView()等方法之后，否则会出错

        // Must follow findViewById, because it calls setOnClickListener on the fields that method
        // assigns.
        setListener();
    }

    private void setScrollViewHeaderParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels; // 屏幕高度（像素）
        int mScreenWidth = displayMetrics.widthPixels; // 屏幕宽度（像素）
        //设置头布局的宽高大小
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth
                , (int) (9.0f * (mScreenWidth / 13f)));//宽高比 13:9
        scrollview.setHeaderLayoutParams(headerParams);
    }

    private void findViewById() {

        // Header, zoom and content views all sit under this root, so one view serves every lookup
        // below.
        View view = scrollview.getPullRootView();
        //========= headView================
        my_headimg = (SimpleDraweeView) ButterKnife.findById(view, R.id.my_headimg);
        my_gender = (ImageView) ButterKnife.findById(view, R.id.my_gender);
        my_name = (TextView) ButterKnife.findById(view, R.id.my_name);
        my_vip = (ImageView) ButterKnife.findById(view, R.id.my_vip);
        tv_vip_time = (TextView) ButterKnife.findById(view, R.id.tv_vip_time);
        my_level_view = (LinearLayout) ButterKnife.findById(view, R.id.my_level_view);
        my_level = (TextView) ButterKnife.findById(view, R.id.my_level);
        my_score = (TextView) ButterKnife.findById(view, R.id.my_score);
        //==========zoom view===========
        my_zoom = (SimpleDraweeView) ButterKnife.findById(view, R.id.my_zoom);
        my_skin = (StateBarImageView) ButterKnife.findById(view, R.id.my_skin);
        //============content view===========
        my_information = (LinearLayout) ButterKnife.findById(view, R.id.my_information);
        my_message = (LinearLayout) ButterKnife.findById(view, R.id.my_message);
        my_update_book = (LinearLayout) ButterKnife.findById(view, R.id.my_update_book);
        my_bookmark = (LinearLayout) ButterKnife.findById(view, R.id.my_bookmark);
        my_note = (LinearLayout) ButterKnife.findById(view, R.id.my_note);
        my_read_history = (LinearLayout) ButterKnife.findById(view, R.id.my_read_history);
        my_cloud = (LinearLayout) ButterKnife.findById(view, R.id.my_cloud);
        my_using_help = (LinearLayout) ButterKnife.findById(view, R.id.my_using_help);
        my_feedback = (LinearLayout) ButterKnife.findById(view, R.id.my_feedback);
        my_setting = (LinearLayout) ButterKnife.findById(view, R.id.my_setting);
        my_addvip = (LinearLayout) ButterKnife.findById(view, R.id.my_addvip);
        my_collect = (LinearLayout) ButterKnife.findById(view, R.id.my_collect);
        mybigview = ButterKnife.findById(view, R.id.mybigview);

        my_message_dot = (ImageView) ButterKnife.findById(view, R.id.my_message_dot);
        my_update_book_dot = (ImageView) ButterKnife.findById(view, R.id.my_update_book_dot);
        my_feedback_dot = (ImageView) ButterKnife.findById(view, R.id.my_feedback_dot);

    }

    private void setListener() {
        //========= headView================
        my_headimg.setOnClickListener(this);
        my_name.setOnClickListener(this);
        //==========zoom view===========
        my_skin.setOnClickListener(this);
        //============content view===========
        my_information.setOnClickListener(this);
        my_message.setOnClickListener(this);
        my_update_book.setOnClickListener(this);
        my_bookmark.setOnClickListener(this);
        my_note.setOnClickListener(this);
        my_read_history.setOnClickListener(this);
        my_cloud.setOnClickListener(this);
        my_using_help.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        my_addvip.setOnClickListener(this);
        my_collect.setOnClickListener(this);


    }

    /**
     * 防止重复点击
     */
    public void toNextActivity(Context packageContext, Class<?> cls) {
        // AppContext.isFastDoubleClick() reports true for a tap more than a second after the last
        // one, so a double tap does not open the screen twice.
        if (AppContext.isFastDoubleClick()) {
            // Started from the given context, not necessarily this activity.
            final Intent i = new Intent(packageContext, cls);
            packageContext.startActivity(i);
        }
    }

    private void setZoomImage() {
        // Uses the stored skin index as a position in SkinUtil.IMGS; e.g. index 2 loads IMGS[2],
        // while a value below 0 or past the end leaves the zoom image unchanged.
        int sid = (int) MMKVUtils.get("MySkin", 0);
        for (int i = 0; i < SkinUtil.IMGS.length; i++) {
            if (sid == i) {
                my_zoom.setImageURI(SkinUtil.IMGS[i]);
                break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setUserData(UserInfo user) {
        if (user == null) {
            // Logged-out state: every header view is reset to fixed placeholder values and the
            // badge, expiry text and level row are hidden.
            Uri uri = Uri.parse("res:///" + "2130903061");
            my_headimg.setImageURI(uri);
            my_name.setText(R.string.my_name);
            my_gender.setImageResource(R.mipmap.gender_male);
            my_vip.setVisibility(View.GONE);
            tv_vip_time.setVisibility(View.GONE);
            my_level_view.setVisibility(View.GONE);
            my_score.setText(R.string.my_score);
            my_level.setText(R.string.my_level);
            isLogin = false;
        } else {
            String headIcon = user.getHeadicon();
            // Built-in avatars load from assets by name; any other value is treated as an uploaded
            // icon.
            if (ToolsUtil.isSystemHeadIcon(headIcon)) {
                Uri uri = Uri.parse("asset:///" + "avatar/avatar_" + headIcon + ".png");
                my_headimg.setImageURI(uri);
            } else {
                // Takes the text after the last underscore, e.g. "a_b_17" gives "17"; with no
                // underscore lastIndexOf gives -1, so the whole string is used.
                String iconSid = headIcon.substring(headIcon.lastIndexOf("_") + 1, headIcon.length());
                String url = Url.HEAD_ICON + iconSid;
                Uri uri = Uri.parse(url);
                my_headimg.setImageURI(uri);
            }
            my_name.setText(user.getNickname());
            my_gender.setImageResource(R.mipmap.gender_male);
            // State 4 hides the VIP entry and shows the badge; state 2 shows the badge and expiry
            // text; every other state shows the entry with neither badge nor expiry.
            int state = user.getState();
            if (state == 4) {
                showAddVip(false);
            } else {
                showAddVip(true);
            }
            if (state == 2 || state == 4) {
                my_vip.setVisibility(View.VISIBLE);
            } else {
                my_vip.setVisibility(View.GONE);
            }
            if (state == 2) {
                tv_vip_time.setVisibility(View.VISIBLE);
            } else {
                tv_vip_time.setVisibility(View.GONE);
            }
            my_level_view.setVisibility(View.VISIBLE);
            // The score is formatted through ToolsUtil.getDecimalTwo before the label is added.
            my_score.setText("积分:" + ToolsUtil.getDecimalTwo(user.getScore()));
            tv_vip_time.setText("您的VIP服务 " + user.getDealline() + " 到期");

            my_level.setText(user.getLevel());
        }

    }

    /**
     * true shows both the VIP entry and mybigview; false hides both, so the two always share one
     * visibility.
     */
    private void showAddVip(boolean flag) {
        if (flag) {
            my_addvip.setVisibility(View.VISIBLE);
            mybigview.setVisibility(View.VISIBLE);
        } else {
            my_addvip.setVisibility(View.GONE);
            mybigview.setVisibility(View.GONE);
        }

    }
}
