/*
 * Hosts a web page listing tasks inside a WebView with pull-to-refresh, a loading placeholder and
 * a title bar that the page can show and restyle. The page talks to the app through a JavaScript
 * object registered as "client". Its calls arrive off the main thread, so view work is posted to a
 * main-thread Handler using message codes 1 (stop the refresh spinner), 2 (apply the title) and 3
 * (show a dialog). Dialog buttons send their result back to the page by loading a javascript: URL.
 * Login is started for result and reloads the task page when it returns.
 */
package com.calnolia.app.ui.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.WebViewRef;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ShowDialogAction;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListActivity extends AppCompatActivity {

    @Bind(R.id.task_title_layout)
    LinearLayout rlSearchbar;
    @Bind(R.id.task_title_left)
    ImageView titleLeft;
    @Bind(R.id.task_title_text)
    TextView titleText;
    @Bind(R.id.task_title_right)
    ImageView titleRight;
    @Bind(R.id.task_refresh)
    SwipeRefreshLayout taskRefresh;
    @Bind(R.id.task_web)
    WebViewRef taskWeb;
    @Bind(R.id.viewstub)
    ViewStub viewStub;
    String title;
    String textColor;
    String bgColore;
    String taskUrl;
    /**
     * Created during activity construction on the main thread, so the Handler uses the main
     * looper. That lets callbacks from the JavaScript thread touch views safely. The title fields
     * must be set before code 2 is sent, and code 3 needs msg.obj to hold the dialog JSON.
     */
    private Handler handler = new Handler() {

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
                    String jsonData = msg.obj.toString();
                    showDialogResult(jsonData);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        initContentView();

    }

    protected void initContentView() {
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {

            }
        });
        // Reads the stored task path with a null default. loadWebViewUrl reads the same key again
        // with an empty-string default to build the URL it actually loads.
        taskUrl = (String) MMKVUtils.get("taskUrl", null);
        showLoading();
        setWebViewData();
    }

    /**
     * Shows the loading placeholder with its message. The first call inflates the stub. Later
     * calls fail because an inflated ViewStub has no parent, so the catch makes the already
     * inflated layout visible again.
     */
    private void showLoading() {
        try {
            LinearLayout layout = (LinearLayout) viewStub.inflate();
            TextView msg = (TextView) layout.findViewById(R.id.load_progress_msg);
            msg.setText("正在获取任务列表中，请稍后。。。。");
        } catch (Exception e) {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setWebViewData() {

        // The cache is cleared and the default cache mode is used for normal loads; goBack later
        // switches the mode to no-cache.
        WebSettings settings = taskWeb.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        taskWeb.clearCache(true);
        // The page reaches JavascriptInterfaceClass as window.client, for example
        // client.callClient('{"action":"getclientinfo"}').
        taskWeb.addJavascriptInterface(new JavascriptInterfaceClass(TaskListActivity.this), "client");
        taskWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to any host other than BASE_URL's host open in the external browser. Links
                // on the same host load inside this WebView, and returning true stops the default
                // handling in both cases.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiConstants.BASE_URL).getHost())) {
                    ToolsUtil.openBrowser(TaskListActivity.this, url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
            //页面开始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("WebView","onPageStarted");
            }
            //页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("WebView","onPageFinished");
                // Hides the loading placeholder and reveals the page. Message 1 stops the refresh
                // spinner that was started before the first load.
                viewStub.setVisibility(View.GONE);
                taskWeb.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error, the spinner stops and a bundled error page is shown. Clearing
                // history keeps Back from returning to the failed page.
                super.onReceivedError(view, errorCode, description, failingUrl);
                taskRefresh.setRefreshing(false);
                view.loadUrl("file:///android_asset/error.html ");
                view.clearHistory();
            }
        });
        taskRefresh.setColorSchemeColors(Color.BLUE);
        taskRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                taskWeb.reload();
            }
        });
        // The spinner is started before the first load and is stopped by onPageFinished or
        // onReceivedError.
        taskRefresh.setRefreshing(true);
        loadWebViewUrl();
        taskWeb.setOnScrollChangedCallback(new WebViewRef.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Pull-to-refresh is enabled only when the page is scrolled to the top (t == 0).
                // Otherwise a downward swipe would trigger a reload instead of scrolling the page
                // up.
                if (t == 0) {
                    taskRefresh.setEnabled(true);
                } else {
                    taskRefresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * Hides the title bar until the page asks for it through "modifytitle", then loads the task
     * URL from a clean history.
     */
    private void loadWebViewUrl() {
        rlSearchbar.setVisibility(View.GONE);
        taskWeb.clearHistory();
        String taskUrl = (String) MMKVUtils.get("taskUrl", "");

        // With a stored path "a/b" the URL is BASE_URL + "a/b". With no stored path, or an empty
        // one, it is BASE_URL + "zztasks/mobile/list".
        String url = !TextUtils.isEmpty(taskUrl) ? ApiConstants.BASE_URL + taskUrl : ApiConstants.BASE_URL + "zztasks/mobile/list";
        taskWeb.loadUrl(url);
    }

    /**
     * Runs on the main thread through message 2, using the fields that callClient filled in.
     */
    private void setTitleView() {
        rlSearchbar.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // Color.parseColor accepts values such as "#FF0000" and throws IllegalArgumentException
        // for unknown strings. The error is logged, and the title text set above stays in place.
        try {
            if (!TextUtils.isEmpty(textColor))
                titleText.setTextColor(Color.parseColor(textColor));
            if (!TextUtils.isEmpty(bgColore))
                rlSearchbar.setBackgroundColor(Color.parseColor(bgColore));
        } catch (IllegalArgumentException e) {
            Log.e("TaskListActivity", "invalid title color", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request code 10001 comes from the "openlogin" action. When the login screen returns
        // result 10002, the task page is reloaded.
        if (requestCode == 10001 && resultCode == 10002) {
            loadWebViewUrl();
        }
    }

    @OnClick({R.id.task_title_left})
    public void clickView(View view){
        switch (view.getId()){
            case R.id.task_title_left:
                // The left icon walks back through the WebView history first and closes the
                // activity only when there is no history left.
                if (taskWeb.canGoBack()) {
                    goBack();
                }else {
                    finish();
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key acts like the left icon, but falls through to default handling
        // once the WebView history is empty.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && taskWeb.canGoBack())
        {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Switching to no-cache before going back makes the previous page load fresh from the
        // network. The mode then stays no-cache for later loads.
        taskWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        taskWeb.goBack();
    }

    /**
     * Builds the JSON the page receives for "getclientinfo", containing device type "1", device
     * ID, version name and version code as a string. The "user" object holds uid and nickname when
     * a stored user exists, and is {} otherwise.
     */
    public String getclientinfo() {

        UserInfo userinf = DaoUtils.getUserinf();
        Map<String, Object> userParams = new HashMap<>();
        if (userinf != null) {
            userParams.put("uid", userinf.getUid());
            userParams.put("nickname", userinf.getNickname());
        }

        Map<String, Object> map = new HashMap<>();
        map.put("devicetype", "1");
        map.put("did", SystemUtils.getMachineCode());
        map.put("ver", ToolsUtil.getAppVersionName());
        map.put("updateversion", ToolsUtil.getAppVersionCode() + "");
        map.put("user", userParams);
        return JSON.toJSONString(map);
    }

    public void showDialogResult(final String jsonData) {
        // Runs on the main thread through message 3. "data" is passed unchanged to the chosen
        // button's JavaScript callback.
        ShowDialogAction dialogAction = JSON.parseObject(jsonData, ShowDialogAction.class);
        final String data = dialogAction.getData();
        String content = dialogAction.getContent();
        final List<ShowDialogAction.BtnBean> btns = dialogAction.getBtn();
        // One or more buttons produce a modal dialog. A missing or empty button list shows the
        // content as a short toast instead.
        if (btns!=null&&btns.size()>0) {
            CustDialog custDialog = new CustDialog(this);
            custDialog.setContent(content,btns);
            custDialog.setListener(new PriorityListener() {
                @Override
                public void clickItem(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    String url = "";
                    // Button order maps to dialog actions: index 0 is positive, 1 is negative and
                    // 2 is neutral. With callback "onOk" and data {"id":1}, the positive button
                    // loads javascript:onOk({"id":1}).
                    if (which == DialogAction.POSITIVE) {
                        url = "javascript:" + btns.get(0).getCallback() + "(" + data + ")";
                    } else if (which == DialogAction.NEGATIVE) {
                        url = "javascript:" + btns.get(1).getCallback() + "(" + data + ")";
                    } else if (which == DialogAction.NEUTRAL) {
                        url = "javascript:" + btns.get(2).getCallback() + "(" + data + ")";
                    }
                    Log.e("dialog_btn", url);
                    taskWeb.loadUrl(url);
                    dialog.dismiss();
                }
            });

        }else {
            ToastUtil.showShort(this,content);
        }
    }

    public class JavascriptInterfaceClass {

        private Activity context;

        public JavascriptInterfaceClass(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void refresh() {
            // Posts to the main thread to show the loading placeholder, hide the page and reload
            // the task URL.
            handler.post(new Runnable() {
                public void run() {
                    showLoading();
                    taskWeb.setVisibility(View.GONE);
                    loadWebViewUrl();
                }
            });
        }

        @JavascriptInterface
        public String callClient(String jsonData) {
            // Returns the client info JSON for "getclientinfo" and "default" for an unknown
            // action. Every other action returns an empty string.
            String result = "";
            JSONObject jsonObject = JSON.parseObject(jsonData);
            String action = jsonObject.getString("action");
            Log.e("TaskListActivity", jsonData);
            switch (action) {
                // Request code 10001 is matched in onActivityResult to reload the page after
                // login.
                case "openlogin": {
                    Intent intent = new Intent(TaskListActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 10001);
                    break;
                }
                case "getclientinfo": {
                    String clientinfo = getclientinfo();
                    result = clientinfo;
                    break;
                }
                case "share":
                    new ShareSDKUtil(TaskListActivity.this, handler).shareData(jsonData, 0);
                    break;
                // The dialog JSON is handed to the main thread as message 3, so the page gets its
                // answer through a button callback rather than the return value.
                case "dialog":
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = jsonData;
                    handler.sendMessage(message);
                    break;
                case "modifytitle":
                    // The title is updated only when isshow is 1. Other values, or a missing key
                    // (read as 0), leave the title bar as it is.
                    int isshow = jsonObject.getIntValue("isshow");
                    if (isshow == 1) {
                        title = jsonObject.getString("title");
                        textColor = jsonObject.getString("textcolor");
                        bgColore = jsonObject.getString("bgcolor");
                        handler.sendEmptyMessage(2);
                    }
                    break;
                // Updates the score of the stored user whose uid matches, and does nothing if no
                // such user exists.
                case "refreshscore":
                    String score = jsonObject.getString("score");
                    String uid = jsonObject.getString("uid");
                    UserInfo userInfo = AppContext.getInstance().getDaoSession().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Uid.eq(uid)).build().unique();
                    if (userInfo != null) {
                        userInfo.setScore(score);
                        AppContext.getInstance().getDaoSession().getUserInfoDao().update(userInfo);
                    }
                    break;
                case "showTaskRedDot":
                    MMKVUtils.put("task_msg", 1);
                    break;
                // Clears the red-dot flag. It also posts an MData event of type 11 so other
                // screens can react, while "showTaskRedDot" only sets the flag.
                case "hideTaskRedDot":
                    MMKVUtils.put("task_msg", 0);
                    MData data = new MData();
                    data.type = 11;
                    EventBus.getDefault().post(data);
                    break;
                default:
                    result = "default";
                    break;
            }

            return result;
        }

    }

    /**
     * Builds and shows a non-cancelable dialog through its own inner builder, so it closes only
     * through a button. The listener is read at click time, so it can be set after setContent has
     * shown the dialog.
     */
    public class CustDialog extends MaterialDialog.Builder {
        MaterialDialog.Builder builder;
        private PriorityListener listener;

        public CustDialog(@NonNull Context context) {
            super(context);
            builder = new MaterialDialog.Builder(context).title("提示")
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
         * Needs at least one button. Exactly three buttons set positive, negative and neutral;
         * exactly two set positive and negative. Any other count, including one, labels only the
         * positive button.
         */
        public void setContent(String content,List<ShowDialogAction.BtnBean> btns) {
            builder.content(content);
            if (btns.size()==3) {
                builder.positiveText(btns.get(0).getBtn())
                        .negativeText(btns.get(1).getBtn())
                        .neutralText(btns.get(2).getBtn());
            }else if (btns.size()==2){
                builder.positiveText(btns.get(0).getBtn())
                        .negativeText(btns.get(1).getBtn());
            }else {
                builder.positiveText(btns.get(0).getBtn());
            }

            // Every button click is passed to the listener with the action that was pressed.
            // showDialogResult maps that action back to a button index.
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    listener.clickItem(dialog, which);
                }
            });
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
     * Receives the dialog and the pressed action, so the handler can run its callback and dismiss
     * the dialog.
     */
    public interface PriorityListener {
        public void clickItem(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }


    /**
     * Subclasses can override this to supply a different layout, as long as it contains every ID
     * the binder requires.
     */
    protected int getLayoutView() {
        return R.layout.activity_task_list;
    }


    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skinning library's delegate so this activity's views follow the app's skin.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }
}
