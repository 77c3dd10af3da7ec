/*
 * Renders the account tab: a header that shows either a login prompt or the stored user's name,
 * avatar, VIP state and score, above a list of entries that open other screens or web pages.
 * initView binds every view and registers this class as their click listener. Each
 * onFragmentResume refreshes the red dots, the night-mode switch and the header from the local
 * database and MMKV settings. EventBus messages and the VIP check's network callbacks feed the
 * same refresh code, the callbacks through Message codes handled in handler. The scan entry starts
 * a scanner activity whose result is passed to MorePresenter, which answers through the
 * IMoreFragmentView callbacks.
 */
package com.calnolia.app.ui.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.presenter.MorePresenter;
import com.calnolia.app.ui.AboutUsActivity;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.ConfirmActivity;
import com.calnolia.app.ui.DefinedActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.MyBookMarkActivity;
import com.calnolia.app.ui.MyNoteMarkActivity;
import com.calnolia.app.ui.PrizeUploadActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.ReadHistoryActivity;
import com.calnolia.app.ui.SettingActivity;
import com.calnolia.app.ui.UpdateBookActivityNew;
import com.calnolia.app.ui.UsingHelpActivity;
import com.calnolia.app.ui.view.IMoreFragmentView;
import com.calnolia.app.utils.SkinUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.atuoservice.AppAutoService;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.SkinInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.DES;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.common.autoservice.IWebViewService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;

public class MoreFragment extends LazyFragment implements OnTabReselectListener, View.OnClickListener, IMoreFragmentView {
    /**
     * Handles the Message codes declared below. The VIP-check codes close the loading dialog
     * first. MSG_LOGIN leaves the dialog alone because it is only posted from the EventBus login
     * event, which never opens it.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN:
                UserInfo user = (UserInfo)msg.obj;
                // A login event may carry no user; the first UserInfo row in the database is used
                // instead. If that row is also missing, setUserData(null) shows the logged-out
                // header and resets isLogin to false.
                if(user==null) {
                    AppContext.getInstance();
                    user = AppContext.getDaoSession().queryBuilder(UserInfo.class)
                            .limit(1) //限定查询结果的个数
                            .offset(0) //指定偏移量
                            .build().unique();
                }
                isLogin = true;
                setUserData(user);

                break;
            case SOCKET_ERROR:
                dismissDialog();
                ToastUtil.showShort(mContext,getString(R.string.socket_error));
                break;
            // Sent when the server reports any state other than 4, so the user is taken to the
            // purchase screen.
            case CHECKVIP:
                dismissDialog();
                AppContext.buyChannel = 19;
                toNextActivity(mContext, PurchaseAuthorizationActivity.class);
                break;
            case VIPOK:
                dismissDialog();
                ToastUtil.showShort(mContext, "你已经是VIP 了");
                // Reloads the header so the VIP state just written to USER_INFO is shown.
                initData();
                break;
            case ERROR_MSG:
                dismissDialog();
                ToastUtil.showShort(mContext, "数据获取失败");
                break;

        }
    }

    /**
     * Message codes shared by handler and the VIP check callbacks; the values only need to differ
     * from each other.
     */
    private final int MSG_LOGIN = 0;
    private final int CHECKVIP = 1;
    private final int VIPOK =2;
    private final int SOCKET_ERROR =32;
    private final int ERROR_MSG = 33;

    /**
     * Every message that reaches this is sent only after checkUserVip has called showDialog, so
     * dialog is already set by then.
     */
    private void dismissDialog() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Loading dialog, created on first use by showDialog and reused for every later VIP check.
     */
    Dialog dialog;


    /**
     * Host context captured in onAttach and used to start activities and show toasts.
     */
    private Context mContext;
    /**
     * Chooses between the login screen and the logged-in actions in onClick; initData sets it from
     * the database, and setUserData(null) clears it.
     */
    private boolean isLogin = false;
    private NightModeInfo nightModeInfo;
    private MorePresenter presenter;
    /**
     * Last user read by initData.
     */
    UserInfo user;

    @Override
    public void showText(String value) {
        ToastUtil.showShort(getActivity(),value);
    }

    /**
     * Opens the book detail screen with the book passed as the BookInfo extra, or shows a toast
     * when no book was found.
     */
    @Override
    public void locationBooks(BookInfo nodeInfo) {
        if(nodeInfo!=null){
            //结果在此处理
            Intent intent = new Intent(getActivity(), BookDetailActivity_New.class);
            intent.putExtra("BookInfo", nodeInfo);
            startActivity(intent);
        }else {
            ToastUtil.showShort(getActivity(),"没有书籍信息");
        }

    }
    @Override
    public void copyURL(String url) {

    }

    /**
     * Checks resolveActivity first so that startActivity is only called when an installed app can
     * view the URL; otherwise nothing happens and no message is shown.
     */
    @Override
    public void openURL(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if(intent.resolveActivity(getActivity().getPackageManager())!=null){
            Log.e("浏览器","componentName = "+intent.resolveActivity(getActivity().getPackageManager()).getClassName());
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     * Passes the scanned sign value to ConfirmActivity under the qcsign extra.
     */
    @Override
    public void scanLogin(String qcSign){

        Intent intent = new Intent(getActivity(), ConfirmActivity.class);
        intent.putExtra("qcsign", qcSign);
        startActivity(intent);
    }


    @Override
    public void error(String msg) {
        ToastUtil.showShort(getActivity(),msg);
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_me_main;
    }
    @Override
    protected void onFragmentPause() {

    }
    /**
     * Runs each time the tab is resumed, so the dots, the night switch and the header reflect the
     * latest MMKV and database values.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();

        checkDotShow();
        setNightModel();
        initData();
    }

    /**
     * Order matters: findById must fill the view fields before loadViewForCode registers listeners
     * on them, and the presenter must exist before a scan result reaches onActivityResult.
     */
    @Override
    protected void initView(View view) {
        presenter = new MorePresenter(this);
        findById(view);
        loadViewForCode();
        setZoomImage();
        title.setText("更多");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }
    /**
     * Sets the switch from isNight and then installs a fresh listener. Because setChecked runs
     * first, a listener left from an earlier resume sees a change that is not pressed and just
     * resets the switch.
     */
    private void setNightModel() {
        night_mode_button.setChecked(isNight);
        night_mode_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                // Only a tap by the user counts; changes made in code are undone back to isNight,
                // so the stored mode is not rewritten.
                if(!buttonView.isPressed()){
                    night_mode_button.setChecked(isNight);
                    return;
                }
                night_mode_button.setChecked(isCheck);
                // The new mode is kept in three places: the AppContext flag, the MMKV key
                // NightMode, and a single NightModeInfo row whose value is the text true or false.
                AppContext.isNightMode = isCheck;
                MMKVUtils.put("NightMode", isCheck);
                AppContext.getInstance();
                nightModeInfo = AppContext.getDaoSession().queryBuilder(NightModeInfo.class)
                        .limit(1) //限定查询结果的个数
                        .offset(0) //指定偏移量
                        .unique();
                // The first toggle inserts the row; later toggles update the row found by the
                // limit-1 query.
                if(null== nightModeInfo){
                    NightModeInfo newInfo = new NightModeInfo();
                    newInfo.setNightMode(isCheck+"");
                    AppContext.getInstance();
                    AppContext.getDaoSession().insert(newInfo);
                }else {
                    nightModeInfo.setNightMode(isCheck+"");
                    AppContext.getInstance();
                    AppContext.getDaoSession().update(nightModeInfo);
                }
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so views can be changed directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData message) {
        switch (message.type) {
            // 未读提示更新
            case 11:
                checkDotShow();
                break;
            // 登录
            case 1:
                // Login is routed through handler as MSG_LOGIN instead of being handled here; a
                // null user there leads to a database lookup.
                UserInfo arg0 = (UserInfo) message.data;
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN;
                msg.obj = arg0;
                handler.sendMessage(msg);
                break;
            // 退出登录
            case 2:
                // Logout resets the header and then wipes the local shelf data.
                isLogin = false;
                setUserData(null);
                deleteAll();
                break;
            // 换肤
            case 3:
                SkinInfo skinInfo = (SkinInfo) message.data;
                skinInfo.getImgUri();
                break;
            // 更换头像
            case 4:
                // Avatar changes arrive as a Uri that the SimpleDraweeView loads directly.
                Uri uri = (Uri) message.data;
                my_headimg.setImageURI(uri);
                break;
            // 重新加载
            case 6:
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the feedback dot when the stored count is positive. For example, 3 shows it, while 0
     * or a missing key, which defaults to 0, hides it. Only setView calls this, and only when
     * feedback is enabled.
     */
    private void checkFeedbackRedDotShow() {
        Integer initValue = 0;
        int feedback = (int) MMKVUtils.get("update_feedback", initValue);
        my_feedback_dot.setVisibility(feedback <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the update-book dot when update_bookinfo holds any non-empty string; the empty default
     * hides it.
     */
    private void checkBookInfoRedDotShow() {
        String initValue = "";
        String bookinfo = (String) MMKVUtils.get("update_bookinfo", initValue);
        my_update_book_dot.setVisibility(bookinfo != null && bookinfo.length()>0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as the feedback dot, applied to the task_msg count.
     */
    private void checkTaskRedDotShow() {
        Integer initValue = 0;
        int task = (int) MMKVUtils.get("task_msg", initValue);
        task_dot.setVisibility(task <= 0 ? View.GONE : View.VISIBLE);
    }

    // 初始化用户登录信息
    private void initData() {
        // Reads the current user through DaoUtils; with no user, the header is cleared and the
        // add-VIP entry is shown. setView runs last, so the enable_member setting decides the
        // final visibility of my_addvip and mybigview after setUserData has set them.
        UserInfo user = DaoUtils.getUserinf();
        this.user = user;
        if (user != null) {
            isLogin = true;
            setUserData(user);

        } else {
            isLogin = false;
            setUserData(user);
            showAddVip(true);
        }
        setView();
    }

    // 清空书架信息

    private void deleteAll() {
        // Deletes the three favourite tables, then clears IS_FAVORITE on every BOOK_INFO row where
        // it is 1. Any exception ends the remaining steps silently, so an error after the first
        // delete leaves the later steps undone while logout carries on.
        try {
            AppContext.getInstance();
            Database db = AppContext.getDaoSession().getDatabase();
            AppContext.getInstance();
            AppContext.getDaoSession().deleteAll(FavoriteContentInfo.class);
            AppContext.getInstance();
            AppContext.getDaoSession().deleteAll(FavoriteGroupInfo.class);
            AppContext.getInstance();
            AppContext.getDaoSession().deleteAll(FavoriteCatalogInfo.class);
            db.execSQL("update BOOK_INFO  set IS_FAVORITE  =0 where IS_FAVORITE  = 1");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Refreshes the book-update and task dots; the feedback dot is handled in setView because it
     * depends on the enable_feedback switch.
     */
    private void checkDotShow() {
        checkBookInfoRedDotShow();
        checkTaskRedDotShow();
    }

    private void loadViewForCode() {
        setListener();
    }

    /**
     * Derives a header size with a 13:9 width-to-height ratio from the screen width; for a
     * 1080-pixel-wide screen that is 1080 by 747, since 1080/13*9 is about 747.7 and the cast
     * truncates it.
     */
    private void setScrollViewHeaderParams() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        int width = metric.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,(int)(width/13f*9f));
    }
    /**
     * Dispatches by view id. Most entries go through toNextActivity. Web entries use startWebView
     * with a stored relative path appended to ApiConstants.BASE_URL, or a built-in default path
     * when that setting is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_name:
            case R.id.my_headimg:
            case R.id.my_name:
                // A logged-out tap on the header opens login; a logged-in tap opens the account
                // web page.
                if (!isLogin) {
                    toNextActivity(mContext, LoginActivity.class);
                } else {
                    String userAccountInfoUrl = (String)MMKVUtils.get("userAccountInfoUrl","");
                    startWebView("用户信息",!android.text.TextUtils.isEmpty(userAccountInfoUrl) ? ApiConstants.BASE_URL + userAccountInfoUrl
                            : ApiConstants.BASE_URL + "/mobile/useraccountinfo");
                }
                break;
            case R.id.my_bookmark:
                toNextActivity(mContext, MyBookMarkActivity.class);
                break;
            case R.id.my_read_history:
                toNextActivity(mContext, ReadHistoryActivity.class);
                break;
            case R.id.my_note:
                toNextActivity(mContext, MyNoteMarkActivity.class);
                break;
            case R.id.award_upload:
               toNextActivity(mContext,PrizeUploadActivity.class);
                break;
            case R.id.my_update_book:
                toNextActivity(mContext, UpdateBookActivityNew.class);
                break;
            case R.id.my_using_help:
                toNextActivity(mContext, UsingHelpActivity.class);
                break;
            case R.id.my_setting:
                toNextActivity(mContext, SettingActivity.class);
                break;
            case R.id.my_addvip:
                // Logged-out users go to LoginActivity with the extra vip set to vip; logged-in
                // users go straight to the server VIP check.
                if (!isLogin) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("vip", "vip");
                    startActivity(intent);
                } else {
                    checkUserVip();
                }
                break;
            case R.id.my_feedback:
                startWebView("意见反馈",ApiConstants.BASE_URL + "/mobile/suggesstion");
                break;
            case R.id.vip_info:
                String vipInfoUrl = (String) MMKVUtils.get("vipInfoUrl","");
                startWebView("",!TextUtils.isEmpty(vipInfoUrl) ? ApiConstants.BASE_URL + vipInfoUrl :
                        ApiConstants.BASE_URL + "/mobile/vipinfo");
                break;
            case R.id.custServer:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.ll_scaner:
                // Without a network the scanner is refused with a Snackbar; otherwise
                // isCheckPermission asks for the camera permission with the given tip strings.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    Snackbar.make(ll_scaner, "网络未连接，该功能不可用", Snackbar.LENGTH_LONG).show();
                } else {
                    isCheckPermission(mContext, Manifest.permission.CAMERA, R.string.camera_tips, R.string.camera_tip_content, R.string.camera_error_tip);
                }
                break;
            case R.id.ll_gift:

                // The test is written the other way round from the other web entries: an empty
                // taskUrl selects the default task list path.
                String taskUrl = (String) MMKVUtils.get("taskUrl", "");
                startWebView("任务列表", TextUtils.isEmpty(taskUrl) ? (ApiConstants.BASE_URL + "/zztasks/mobile/list")
                        : ApiConstants.BASE_URL + taskUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the web view service through AppAutoService; when load returns null the tap does
     * nothing.
     */
    private void startWebView(String title,String url){
        IWebViewService webViewService = AppAutoService.load(IWebViewService.class);
        if(webViewService!=null){
            webViewService.startWebActivity(mContext,title,url,true);
        }
    }

    /**权限回调
     *
     */
    @Override
    public void showPermissionError() {
        // Shows the camera error tip when the permission request fails.
        ToastUtil.showShort(mContext,getString(R.string.camera_error_tip));
    }
    /**
     * 调用二维码启动扫码页面
     */

    @Override
    public void showDate() {
        // Starts the scanner with request code 0; onActivityResult handles what it returns.
        startActivityForResult(new Intent(mContext, DefinedActivity.class), 0);
    }

    /**
     * 页面跳转方法
     */
    public void toNextActivity(Context context, Class<?> cls) {
        // Starts the activity only when AppContext.isFastDoubleClick() returns true; taps it
        // rejects are dropped.
        if (AppContext.isFastDoubleClick()) {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        }

    }

    /**
     * Shows the loading dialog, then clears the DAO session cache so the UserInfo query reads the
     * current row from the database instead of a cached entity. It then sends the uid to
     * checkVipResult with the action check. The request runs on the io scheduler, both callbacks
     * run on the main thread, and each path sends exactly one handler message, which closes the
     * dialog.
     */
    public void checkUserVip() {
        showDialog();
        AppContext.getInstance();
        AppContext.getDaoSession().clear();
        AppContext.getInstance();
        UserInfo user = AppContext.getDaoSession().queryBuilder(UserInfo.class).build().unique();
        String uid = user.getUid();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        ApiClient.getInstance().getApiManagerServices().checkVipResult(SupportModelUtils.getMapParamert(), "check",maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody value) throws Exception {
                try {

                    String result = value.string();
                    // An empty body counts as a failure. Any state other than 4 leads to the
                    // purchase screen: state 2 sends CHECKVIP, while state 4 sends VIPOK. A body
                    // without a state field fails when it is unboxed and is reported through the
                    // catch as ERROR_MSG.
                    if (!result.isEmpty()) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        Integer uid = jsonObject.getInteger("uid");
                        Integer state = jsonObject.getInteger("state");
                        String msg = jsonObject.getString("msg");
                        Message m = Message.obtain();
                        if (state != 4) {
                            m.what = CHECKVIP;
                        } else {
                            //VIP有效
                            m.what = VIPOK;
                            // For a valid VIP, the local USER_INFO row is updated first, matched
                            // on the DES-encrypted uid, so the initData run from VIPOK sees the
                            // new state. Errors here are only printed, and VIPOK is still sent.
                            try {
                               String uid2 =  DES.encrypt(""+uid);
                                String value1 = "update USER_INFO set state="+(state == 1 ? 4:state)+" where uid = '"+uid2+"'";
                                AppContext.getInstance();
                                AppContext.getDaoSession().getDatabase().execSQL(value1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        handler.sendMessage(m);
                    } else {
                        Message m = Message.obtain();
                        m.what = ERROR_MSG;
                        handler.sendMessage(m);
                    }
                }catch (Exception e){
                    Message m = Message.obtain();
                    m.what = ERROR_MSG;
                    handler.sendMessage(m);

                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Host lookup failures and socket timeouts are told apart by the exception text
                // and shown as a socket error; anything else is a generic data error.
                boolean message = throwable.toString().contains("No address associated with hostname")||throwable.toString().contains("SocketTimeoutException");
                if (message) {
                    Message m = Message.obtain();
                    m.what = SOCKET_ERROR;
                    handler.sendMessage(m);
                }else {
                    Message m = Message.obtain();
                    m.what = ERROR_MSG;
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * Creates the dialog once with outside touches disabled, so it stays up until a result message
     * arrives.
     */
    private void showDialog() {
        if(dialog == null) {
            dialog = AppContext.createLoadingDialog(getActivity(), "获取数据中,请稍候。。。");
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * Binds every view field by id; it must run before any method that touches a view.
     */
    private void findById(View view) {
        title = ButterKnife.findById(view, R.id.title_text);
        loginName = ButterKnife.findById(view, R.id.login_name);
        userInfoLayout = ButterKnife.findById(view, R.id.user_info_layout);
        my_headimg = ButterKnife.findById(view, R.id.my_headimg);
        my_name = ButterKnife.findById(view, R.id.my_name);
        my_vip = ButterKnife.findById(view, R.id.my_vip);
        tv_vip_time = ButterKnife.findById(view, R.id.tv_vip_time);
        my_level_view = ButterKnife.findById(view, R.id.my_level_view);
        my_level = ButterKnife.findById(view, R.id.my_level);
        my_score = ButterKnife.findById(view, R.id.my_score);
        tv_account_number = ButterKnife.findById(view, R.id.tv_account_number);
        vipInfo = ButterKnife.findById(view, R.id.vip_info);
        my_information = ButterKnife.findById(view, R.id.my_information);
        my_message = ButterKnife.findById(view, R.id.my_message);
        my_update_book = ButterKnife.findById(view, R.id.my_update_book);
        my_bookmark = ButterKnife.findById(view, R.id.my_bookmark);
        my_note = ButterKnife.findById(view, R.id.my_note);
        my_read_history = ButterKnife.findById(view, R.id.my_read_history);
        my_award_upload = ButterKnife.findById(view,R.id.award_upload);
        my_using_help = ButterKnife.findById(view, R.id.my_using_help);
        my_feedback = ButterKnife.findById(view, R.id.my_feedback);
        my_setting = ButterKnife.findById(view, R.id.my_setting);
        my_addvip = ButterKnife.findById(view, R.id.my_addvip);
        my_collect = ButterKnife.findById(view, R.id.my_collect);
        custServer = ButterKnife.findById(view, R.id.custServer);
        mybigview = ButterKnife.findById(view, R.id.mybigview);
        night_mode_button = (SwitchCompat)ButterKnife.findById(view, R.id.night_mode_button);

        my_message_dot = (ImageView) ButterKnife.findById(view, R.id.my_message_dot);
        my_update_book_dot = (ImageView) ButterKnife.findById(view, R.id.my_update_book_dot);
        my_feedback_dot = (ImageView) ButterKnife.findById(view, R.id.my_feedback_dot);
        task_dot = (ImageView) ButterKnife.findById(view, R.id.task_dot);
        ll_scaner = (LinearLayout) ButterKnife.findById(view, R.id.ll_scaner);
        ll_gift = (LinearLayout) ButterKnife.findById(view, R.id.ll_gift);


    }

    /**
     * Registers this fragment as the click listener for each tappable entry. Ids with no case in
     * onClick, such as my_information, my_message and my_collect, fall through to default and do
     * nothing.
     */
    private void setListener() {
        my_name.setOnClickListener(this);
        my_headimg.setOnClickListener(this);
        loginName.setOnClickListener(this);
        vipInfo.setOnClickListener(this);
        my_information.setOnClickListener(this);
        my_message.setOnClickListener(this);
        my_update_book.setOnClickListener(this);
        my_bookmark.setOnClickListener(this);
        my_note.setOnClickListener(this);
        my_read_history.setOnClickListener(this);
        my_award_upload.setOnClickListener(this);
        my_using_help.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        my_addvip.setOnClickListener(this);
        my_collect.setOnClickListener(this);
        custServer.setOnClickListener(this);
        ll_scaner.setOnClickListener(this);
        ll_gift.setOnClickListener(this);
    }
    private void setZoomImage() {
        int currentMySkin = (int) MMKVUtils.get("MySkin", 0);
        for (int i = 0; i < SkinUtil.IMGS.length; i++) {
            if(currentMySkin == i) {
                break;
            }
        }
    }



    /**
     * Switches the header between the logged-out defaults and the given user's data; passing null
     * also sets isLogin to false.
     */
    private void setUserData(UserInfo user) {
        if (user == null) {
            loginName.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            Uri uri = Uri.parse("res:///" + R.mipmap.btn_headimg_n);
            my_headimg.setImageURI(uri);
            my_name.setText(R.string.my_name);
            my_vip.setVisibility(View.GONE);
            vipInfo.setVisibility(View.GONE);
            tv_vip_time.setVisibility(View.INVISIBLE);
            my_level_view.setVisibility(View.GONE);
            my_score.setText(R.string.my_score);
            my_level.setText(R.string.my_level);
            isLogin = false;
        } else {
            loginName.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            String headicon = user.getHeadicon();
            // System avatars load from assets by name. Other avatars take the text after the last
            // underscore and append it to Url.HEAD_ICON: for u_12_face.jpg that is face.jpg. With
            // no underscore, lastIndexOf gives -1 and the whole name is used. An empty name keeps
            // the current image.
            if (!headicon.isEmpty()) {
                if (ToolsUtil.isSystemHeadIcon(headicon)) {
                    Uri uri = Uri.parse("asset:///avatar/avatar_" + headicon
                            + ".png");
                    my_headimg.setImageURI(uri);
                } else {
                    String fname = headicon.substring(headicon.lastIndexOf("_") + 1,
                            headicon.length());
                    Uri uri = Uri.parse(Url.HEAD_ICON + fname);
                    my_headimg.setImageURI(uri);
                }
            }
            my_name.setText(user.getNickname());
            // State 4, or state 2 with a deadline containing 永不, hides the add-VIP entry; every
            // other case shows it.
            int state = user.getState();
            if(state ==4||(state ==2&&user.getDealline().contains("永不"))){
                showAddVip(false);
            }else {
                showAddVip(true);
            }

            // The VIP icons appear for states 2 and 4; the expiry line is visible only for state
            // 2, and INVISIBLE keeps its space in the layout.
            if(state ==2||state ==4){
                my_vip.setVisibility(View.VISIBLE);
                vipInfo.setVisibility(View.VISIBLE);
            }else {
                vipInfo.setVisibility(View.GONE);
                my_vip.setVisibility(View.GONE);
            }
            if(state==2){
                tv_vip_time.setVisibility(View.VISIBLE);
            }else {
                tv_vip_time.setVisibility(View.INVISIBLE);
            }

            my_level_view.setVisibility(View.VISIBLE);
            my_score.setText("积分:" + user.getScore());
            // The expiry text is always filled in but is seen only when the view is visible.
            tv_vip_time.setText("您的VIP服务" + user.getDealline() + "到期");
            my_level.setText(user.getLevel());
            // The account line shows the MMKV username and is hidden when that value is empty.
            String username = (String)MMKVUtils.get("username","");
            if(!TextUtils.isEmpty(username)) {
                tv_account_number.setVisibility(View.VISIBLE);
                tv_account_number.setText(username);
            }else {
                tv_account_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * my_addvip and mybigview are always shown or hidden together.
     */
    private void showAddVip(boolean b) {
        if(b){
            my_addvip.setVisibility(View.VISIBLE);
            mybigview.setVisibility(View.VISIBLE);
        }else {
            my_addvip.setVisibility(View.GONE);
            mybigview.setVisibility(View.GONE);
        }
    }

    /**
     * Any OK result is treated as a scan result, whatever the request code. The scanned text from
     * the result extra and the current uid, or an empty string when there is no user, go to
     * presenter.getShortUrlInfo, whose outcome comes back through the view callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            AppContext.getInstance();
            UserInfo info = AppContext.getDaoSession().queryBuilder(UserInfo.class).build().unique();
            String uid = info != null ? info.getUid() : "";
            presenter.getShortUrlInfo(uid, result);
        }
    }

    // 根据配置显示或隐藏各功能入口
    private void setView() {
        // Each entry is shown unless its MMKV switch is exactly 0, and missing keys default to 1.
        // The feedback dot is checked only when enable_feedback is exactly 1, so a value of 2
        // shows the entry but hides the dot.
        Integer defaultValue = 1;
        int enableMember = (int) MMKVUtils.get("enable_member", defaultValue);
        my_addvip.setVisibility(enableMember == 0 ? View.GONE : View.VISIBLE);
        mybigview.setVisibility(enableMember == 0 ? View.GONE : View.VISIBLE);
        int enableUserUpload = (int) MMKVUtils.get("enable_user_upload", defaultValue);
        my_award_upload.setVisibility(enableUserUpload == 0 ? View.GONE : View.VISIBLE);
        int enableHelp = (int) MMKVUtils.get("enable_help", defaultValue);
        my_using_help.setVisibility(enableHelp == 0 ? View.GONE : View.VISIBLE);
        int enableFeedback = (int) MMKVUtils.get("enable_feedback", defaultValue);
        my_feedback.setVisibility(enableFeedback == 0 ? View.GONE : View.VISIBLE);
        int enableTask = (int) MMKVUtils.get("enable_task", defaultValue);
        ll_gift.setVisibility(enableTask == 0 ? View.GONE : View.VISIBLE);
        if (enableFeedback == 1) {
            checkFeedbackRedDotShow();
        } else {
            my_feedback_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Avatar view; it loads the res, asset or network URIs set by setUserData and by the avatar
     * event.
     */
    SimpleDraweeView my_headimg;
    /**
     * 登录名
     */
    TextView loginName;
    TextView title;
    /**
     * 个人信息整个布局
     */
    LinearLayout userInfoLayout;
    /**
     * 个人姓名
     */
    TextView my_name;
    /**
     * 个人vip图标
     */
    ImageView my_vip;
    /** vip 时间  */
    TextView tv_vip_time;
    /**
     * 个人等级水平布局
     */
    LinearLayout my_level_view;
    /**
     * 等级图标
     */
    TextView my_level;
    /**
     * 图标及积分描述，如果有积分是修改
     */
    TextView my_score;
    /** 账号 */
    TextView tv_account_number;
    /**
     * 个人vip图标，可点击
     */
    ImageView vipInfo;
    /**
     * 我的信息
     */
    LinearLayout my_information;
    /**
     * 站内信
     */
    LinearLayout my_message;
    /**
     * 书籍最新信息
     */
    LinearLayout my_update_book;
    /**
     * 我的书签
     */
    LinearLayout my_bookmark;
    /**
     * 我的划线
     */
    LinearLayout my_note;
    /**
     * 阅读记录
     */
    LinearLayout my_read_history;
    /**
     * 有奖上传
     */
    LinearLayout my_award_upload;
    /**
     * 使用帮助
     */
    LinearLayout my_using_help;
    /**
     * 意见反馈
     */
    LinearLayout my_feedback;
    /**
     * 设置
     */
    LinearLayout my_setting;
    /**
     * 添加VIP
     */
    LinearLayout my_addvip;


    /** 大家都在读 */
    LinearLayout my_collect;
    /** 联系客服 */
    LinearLayout custServer;
    /**
     * Shown and hidden together with my_addvip by showAddVip and setView.
     */
    View mybigview;
    SwitchCompat night_mode_button;
    /** 红点提示 */
    ImageView my_message_dot, my_update_book_dot, my_feedback_dot, task_dot;
    LinearLayout ll_scaner, ll_gift;

    @Override
    public void onTabReselect() {

    }
}
