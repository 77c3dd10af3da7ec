/*
 * Hosts a web page in a WebView with pull-to-refresh, a loading placeholder and a title bar that
 * the page can show and style. Page scripts call into the app through the "client" bridge.
 * onCreate binds the views, reads the "loadUrl" extra and runs setWebViewData, which configures
 * the WebView and starts the load. Page callbacks and bridge calls reach the UI through the
 * main-looper handler using message codes 1, 2 and 3. The loadUrl, title and color fields are
 * shared by the bridge, the page client and setTitleView, and message 2 reads whatever they hold
 * when it is processed.
 */
package com.calnolia.app.ui.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.UserServicePresenter;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.WebViewRef;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ShowDialogAction;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class WebActivity extends AppCompatActivity {

    /**
     * Filled by WebActivity$$ViewBinder during ButterKnife.bind in onCreate and nulled by its
     * unbind; these fields are null before bind runs.
     */
    LinearLayout rlSearchbar;
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;

    SwipeRefreshLayout taskRefresh;
    WebViewRef taskWeb;
    ViewStub viewStub;
    /**
     * Taken from the "loadUrl" intent extra. Its host decides which links stay in this WebView,
     * and its text decides which client-info source and which finish-time refresh apply.
     */
    String loadUrl;
    /**
     * Title text and colors read by setTitleView. onPageFinished writes only the title, while the
     * "modifytitle" bridge action writes the title and both colors.
     */
    String title;
    String bgColore;
    String textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before bind, because the binder looks up each view by id and
        // fails on any missing required view.
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        initContentView();
    }

    protected void initContentView() {
        // Read before setWebViewData so that shouldOverrideUrlLoading and loadWebViewUrl have the
        // target URL.
        loadUrl = getIntent().getStringExtra("loadUrl");
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {

            }
        });
        // The placeholder appears first, and onPageFinished hides it once a page completes.
        showLoading();
        setWebViewData();
    }

    private void showLoading() {
        try {
            // A ViewStub inflates only once, so later calls (from the bridge's refresh) throw. The
            // catch instead makes the already inflated layout visible again, since after inflation
            // a stub's setVisibility applies to the inflated view.
            LinearLayout hint = (LinearLayout) viewStub.inflate();
            TextView msg = hint.findViewById(R.id.load_progress_msg);
            msg.setText("正在获取数据中，请稍后。。。。");
        } catch (Exception e) {
            viewStub.setVisibility(View.VISIBLE);
        }

    }


    private void setWebViewData() {
        WebSettings webSetting = taskWeb.getSettings();
        // No cache mode plus the clearCache call below means every load and reload fetches the
        // page from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setAllowFileAccess(true);
        taskWeb.clearCache(true);
        // Exposes JavascriptInterfaceClass to page scripts as window.client; only its
        // @JavascriptInterface methods are callable from JavaScript.
        taskWeb.addJavascriptInterface(new JavascriptInterfaceClass(this), "client");
        taskWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to a host other than loadUrl's host open in an external browser, and
                // same-host links load here. Example: with a page loaded from host A, a link to
                // host B goes to openBrowser, while a link to another path on host A stays in the
                // WebView.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
                    ToolsUtil.openBrowser(WebActivity.this, url);
                    return true;
                }
                view.loadUrl(url);
                return true;//返回false，调用系统或系统默认浏览器//true 。自己处理
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.e("WebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

                // Runs for every finished page, including reloads. It hides the loading layout,
                // shows the WebView and, through handler message 1, stops the refresh spinner.
                viewStub.setVisibility(View.GONE);
                taskWeb.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
                title = webView.getTitle();
                // Message 2 shows the title bar only when the page has a non-empty title;
                // otherwise the bar stays hidden as loadWebViewUrl left it.
                if (!TextUtils.isEmpty(title)) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops the spinner and replaces the failed page with a bundled asset page.
                taskRefresh.setRefreshing(false);
                view.loadUrl("file:///android_asset/error.html ");
                view.clearHistory();
            }
        });

        taskRefresh.setColorSchemeColors(Color.BLUE);
        taskRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current page, and message 1 from onPageFinished then
                // stops the spinner.
                taskWeb.reload();
            }
        });
        // The spinner shows from the start and is cleared by message 1 after a page finishes, or
        // by onReceivedError.
        taskRefresh.setRefreshing(true);

        loadWebViewUrl();
        taskWeb.setOnScrollChangedCallback(new WebViewRef.OnScrollChangedCallback() {
            public void onScroll(int dx, int dy) {
                // Refresh is enabled only when the callback reports dy of 0; any other value
                // disables it until a later callback reports 0.
                if (dy == 0) {
                    taskRefresh.setEnabled(true);
                } else {
                    taskRefresh.setEnabled(false);
                }
            }
        });
    }


    private void loadWebViewUrl() {
        // Hides the title bar on every load; it returns only through message 2 from onPageFinished
        // or from the "modifytitle" action. Clearing history first makes the loaded URL the start
        // of back navigation.
        rlSearchbar.setVisibility(View.GONE);
        taskWeb.clearHistory();
        taskWeb.loadUrl(loadUrl);
    }


    private void setTitleView() {
        rlSearchbar.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // Colors are applied only when both are non-empty, so a title set by onPageFinished keeps
        // any earlier colors. Color.parseColor accepts forms such as "#RRGGBB" or names such as
        // "red"; any other value is logged and the previous colors stay.
        if (!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bgColore)) {
            try {
                titleText.setTextColor(Color.parseColor(textColor));
                rlSearchbar.setBackgroundColor(Color.parseColor(bgColore));
            } catch (IllegalArgumentException e) {
                Log.e("WebActivity", "invalid title color", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results of activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 10001 is the login screen opened by the "openlogin" action, and a result of
        // 10002 triggers a fresh load of loadUrl.
        if (requestCode == 10001 && resultCode == 10002) {
            loadWebViewUrl();
        }
    }

    /**
     * Click handler wired by the binder to the left title icon. It steps back in WebView history,
     * or closes the activity when there is no history.
     */
    public void clickView(View v) {
        int vid = v.getId();
        if (vid == R.id.task_title_left) {
            if (taskWeb.canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key navigates page history first; only when there is none does the
        // default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && taskWeb.canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        taskWeb.goBack();
    }

    /**
     * Builds the JSON returned to pages whose URL contains "/zztasks/" for the "getclientinfo"
     * action, with keys devicetype, did, ver, updateversion and a nested user object holding uid
     * and nickname. With no stored user, "user" is an empty object.
     */
    public String getclientinfo() {
        UserInfo userinf = DaoUtils.getUserinf();
        Map<String, Object> user = new HashMap<>();
        if (userinf != null) {
            user.put("uid", userinf.getUid());
            user.put("nickname", userinf.getNickname());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("devicetype", "1");
        String did = AppContext.getAppDeviceId();
        map.put("did", did);
        map.put("ver", ToolsUtil.getAppVersionName());
        // The version code is sent as a string, so 12 becomes "12".
        map.put("updateversion", ToolsUtil.getAppVersionCode() + "");
        map.put("user", user);
        return JSON.toJSONString(map);
    }

    /**
     * Runs on the main thread through handler message 3 with the raw bridge parameter. With one or
     * more buttons it shows a dialog whose button i runs the JavaScript callback named by button
     * i, passing the "data" field as the argument text. With no buttons it shows content as a
     * toast.
     */
    public void showDialogResult(String response) {

        ShowDialogAction d = JSON.parseObject(response, ShowDialogAction.class);
        String data = d.getData();
        String content = d.getContent();
        final List<ShowDialogAction.BtnBean> btns = d.getBtn();
        if (null != btns && btns.size() > 0) {
            CustDialog dialog = new CustDialog(this);
            dialog.setContent(content, btns);
            dialog.setListener(new PriorityListener() {
                @Override
                public void clickItem(MaterialDialog materialDialog, DialogAction which) {
                    String javascript = "";
                    // Button order follows setContent: index 0 is positive, 1 is negative and 2 is
                    // neutral. Example: callback "onOk" with data {"id":3} loads
                    // javascript:onOk({"id":3}).
                    if (which == DialogAction.POSITIVE) {
                        //javascript: jsmethod(参数1,参数2,参数3)
                        javascript = "javascript:" + btns.get(0).getCallback() + "(" + data + ")";
                    } else if (which == DialogAction.NEGATIVE) {
                        javascript = "javascript:" + btns.get(1).getCallback() + "(" + data + ")";
                    } else if (which == DialogAction.NEUTRAL) {
                        javascript = "javascript:" + btns.get(2).getCallback() + "(" + data + ")";
                    }
                    Log.e("dialog_btn", javascript);
                    // Loading a javascript: URL runs the script in the current page.
                    taskWeb.loadUrl(javascript);
                    materialDialog.dismiss();
                }
            });
        } else {
            ToastUtil.showShort(this, content);
        }

    }

    /**
     * Receives each button press of a CustDialog together with which action was pressed.
     */
    public interface PriorityListener {
        void clickItem(MaterialDialog materialDialog, DialogAction which);
    }

    /**
     * Content, buttons and display all go through the inner builder field. The constructor sets it
     * up with a centered title, start-aligned buttons and cancelable(false), so back or outside
     * taps do not close the dialog.
     */
    public class CustDialog extends MaterialDialog.Builder {

        MaterialDialog.Builder builder;
        private PriorityListener listener;

        public CustDialog(Context context) {
            super(context);
            builder = new MaterialDialog.Builder(context)
                    .title("提示")
                    .titleGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.START)
                    .cancelable(false);
        }

        public PriorityListener getListener() {
            return listener;
        }

        public void setListener(PriorityListener listener) {
            this.listener = listener;

        }

        /**
         * Expects a non-empty list, which showDialogResult checks. Three items map to positive,
         * negative and neutral, two items to positive and negative, and any other size uses only
         * the first as positive. The onAny callback calls the listener directly, so setListener
         * must be called before a button is pressed.
         */
        public void setContent(String content, List<ShowDialogAction.BtnBean> list) {
            builder.content(content);
            if (list.size() == 3) {
                builder.positiveText(list.get(0).getBtn())
                        .negativeText(list.get(1).getBtn())
                        .neutralText(list.get(2).getBtn());
            } else if (list.size() == 2) {
                builder.positiveText(list.get(0).getBtn())
                        .negativeText(list.get(1).getBtn());
            } else {
                builder.positiveText(list.get(0).getBtn());
            }
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction which) {

                    listener.clickItem(materialDialog, which);


                }
            });
            // show builds and displays the dialog at once, so setContent is also the call that
            // opens it.
            builder.show();
            builder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Main-looper handler that lets bridge calls from the WebView's background thread update views
     * on the UI thread. Message 1 stops the spinner, 2 shows the title bar and 3 shows the dialog
     * for the JSON string in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    taskRefresh.setRefreshing(false);
                    break;
                case 2:
                    setTitleView();
                    break;
                case 3:
                    String result = msg.obj.toString();
                    showDialogResult(result);
                    break;
            }
        }
    };

    /**
     * Object exposed to page JavaScript as "client". Its methods run on a WebView background
     * thread, so view work is sent through handler.
     */
    public class JavascriptInterfaceClass {
        private Activity context;

        public JavascriptInterfaceClass(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void refresh() {

            // On the main thread, re-shows the loading layout, hides the page and loads loadUrl
            // again from a cleared history.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    taskWeb.setVisibility(View.GONE);
                    loadWebViewUrl();
                }
            });


        }

        @JavascriptInterface
        public String callClient(String param) {
            // Returns "default" for an unknown action and the client-info JSON for
            // "getclientinfo". Every other handled action returns an empty string.
            String result = "default";
            // param is a JSON object whose "action" field selects the case below; the other fields
            // depend on the action.
            JSONObject json = JSON.parseObject(param);
            String action = json.getString("action");
            Log.e("WebActivity", param);
            switch (action) {
                case "getclientinfo":
                    // Pages whose URL contains "/zztasks/" get this activity's getclientinfo, and
                    // all others get UserUtil's version.
                    if (loadUrl.contains("/zztasks/")) {
                        result = getclientinfo();
                    } else {
                        result = UserUtil.getclientinfo();
                    }
                    break;
                case "dialog":
                    // The dialog is shown later on the main thread, so this call returns "" at
                    // once without waiting for a button press.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = param;
                    handler.sendMessage(msg);
                    result = "";
                    break;
                case "openlogin":
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 10001);
                    result = "";
                    break;
                case "modifytitle":
                    // The title changes only when isshow is 1; a missing isshow reads as 0, so
                    // nothing changes.
                    if (json.getIntValue("isshow") == 1) {
                        title = json.getString("title");
                        textColor = json.getString("textcolor");
                        bgColore = json.getString("bgcolor");
                        //设置title
                        handler.sendEmptyMessage(2);
                    }
                    result = "";
                    break;
                case "share":
                    ShareSDKUtil shareUtils = new ShareSDKUtil(WebActivity.this, handler);
                    shareUtils.shareData(param, 0);
                    result = "";
                    break;

                case "refreshscore":
                    // Updates the stored score of the user whose uid matches; with no matching row
                    // nothing is written. unique() expects at most one match.
                    String score = json.getString("score");
                    String uid = json.getString("uid");
                    UserInfoDao userInfoDao = AppContext.getInstance().getDaoSession().getUserInfoDao();
                    QueryBuilder<UserInfo> builder = userInfoDao.queryBuilder()
                            .where(UserInfoDao.Properties.Uid.eq(uid));
                    UserInfo user = builder.build().unique();
                    if (user != null) {
                        user.setScore(score);
                        AppContext.getInstance().getDaoSession().getUserInfoDao().update(user);
                    }
                    result = "";
                    break;
                case "showTaskRedDot":
                    // Stores the red-dot flag as 1 or 0 under "task_msg"; hiding it also posts an
                    // MData of type 11 on the EventBus.
                    MMKVUtils.put("task_msg", 1);
                    result = "";
                    break;
                case "hideTaskRedDot":
                    MMKVUtils.put("task_msg", 0);
                    MData data = new MData();
                    data.type = 11;
                    EventBus.getDefault().post(data);
                    result = "";
                    break;
                case "down":
                    // The "data" field holds the URL opened in the external browser.
                    String url = json.getString("data");
                    //调用浏览器
                    ToolsUtil.openBrowser(WebActivity.this, url);
                    result = "";
                    break;
            }
            return result;
        }
    }

    /**
     * Receives MData events on the main thread but takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases share SDK resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void finish() {
        // Leaving a page whose URL contains "useraccountinfo" refreshes the user state first. This
        // covers the back key, the title icon and any other call to finish.
        if (loadUrl.contains("useraccountinfo")) {
            UserServicePresenter presenter = new UserServicePresenter();
            presenter.refUserState();
        }
        super.finish();
    }

    protected int getLayoutView() {
        // This layout holds every id the binder requires, so an override must keep all of them.
        return R.layout.activity_task_list;
    }
}
