/*
 * Hosts a BaseWebView inside a pull-to-refresh layout under a title bar, and turns the web view's
 * page callbacks into loading, error and success screens plus back navigation. onCreate reads the
 * arguments set by newInstance. onViewCreated then wires the views, registers this fragment as the
 * web view's callback and hands it the URL. onError only raises mIsError; the next pageFinished
 * uses that flag to choose the error or content screen, then clears it. EventBus events delivered
 * on the main thread restyle the title bar, log out, reload, open a dialog or share. A dialog
 * opened by an event keeps its buttons and data in fields, so clickItem can build a JavaScript
 * call back into the page.
 */
package com.calnolia.userwebview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ShowDialogAction;
import com.calnolia.base.loadsir.callback.Callback;
import com.calnolia.base.loadsir.callback.ErrorCallback;
import com.calnolia.base.loadsir.callback.LoadingCallback;
import com.calnolia.base.loadsir.core.LoadService;
import com.calnolia.base.loadsir.core.LoadSir;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.userwebview.dialog.DialogCallBack;
import com.calnolia.userwebview.dialog.UserMaterialDialog;
import com.calnolia.userwebview.webviewprocess.BaseWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends Fragment implements WebViewCallBack, SwipeRefreshLayout.OnRefreshListener,
        DialogCallBack {
    /**
     * Stays null until onViewCreated, so the event handlers, getWebViewUrl and evaluateJava need
     * the view to exist first.
     */
    private BaseWebView fragmentWebview;
    ImageView titleLeft;
    TextView titleText;
    LinearLayout rlSearchbar;
    private SwipeRefreshLayout refreshLayout;
    private boolean canNativeRefresh = false;
    /**
     * btnList and data keep the latest dialog request from showUserDialog, and clickItem reads
     * them; a newer dialog event replaces what an older dialog's buttons would call.
     */
    private List<ShowDialogAction.BtnBean> btnList;
    private String data;
    private String mUrl;
    /**
     * Set by onError, then read and reset by the next pageFinished.
     */
    private boolean mIsError;

    /**
     * Wraps refreshLayout and is null until onViewCreated, which is why the page callbacks check
     * it first.
     */
    private LoadService loadService;

    /**
     * @param url               网址
     * @param canNativeRefresh  是否开启原生下拉刷新功能
     */
    public static WebViewFragment newInstance(String url, boolean canNativeRefresh) {
        // These keys must match the ones onCreate reads.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("can_native_refresh", canNativeRefresh);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取fragment的参数
        Bundle args = getArguments();
        // Without arguments (fragment built without newInstance), mUrl stays null and native
        // refresh stays off.
        if (args != null) {
            mUrl = args.getString("url");
            canNativeRefresh = args.getBoolean("can_native_refresh");
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("CutPasteId") View views = inflater.inflate(R.layout.fragment_webview,
                container, false);
        // The view can be recreated without onDestroy running, and EventBus throws if the same
        // subscriber registers twice; the guard keeps it to one registration, undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return views;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key listener reads fragmentWebview only when a key arrives, and by then the field
        // below is assigned.
        listenKey(view);
        rlSearchbar = view.findViewById(R.id.web_view_title_layout);
        titleLeft = view.findViewById(R.id.web_view_title_left);
        titleText = view.findViewById(R.id.web_view_title_text);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        fragmentWebview = view.findViewById(R.id.fragment_webview);

        // The callback is registered before the URL is handed over, so the callbacks for that URL
        // have a receiver.
        fragmentWebview.registerCallBack(WebViewFragment.this);
        fragmentWebview.setUrl(mUrl);

        // Tapping the error screen's reload shows the loading screen again and reloads; the next
        // pageFinished then picks error or content.
        loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                fragmentWebview.reload();
            }
        });
        //是否显示原生刷新
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh works only when enabled by the argument, and then starts with the
        // spinner showing until the first pageFinished.
        refreshLayout.setEnabled(canNativeRefresh);
        refreshLayout.setRefreshing(canNativeRefresh);
        //返回键
        titleLeft.setOnClickListener(v -> {
            // The title-bar back button steps back through web history first and closes the host
            // activity only when there is none.
            if (fragmentWebview.canGoBack()) {
                goBack();
            } else {
                getActivity().finish();
            }

        });
    }

    @Override
    public void pageStarted(String url) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageFinished(String url) {
        if (mIsError) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(canNativeRefresh);
        }
        refreshLayout.setRefreshing(false);
        // After each finished load, the error screen shows if onError fired since the last finish,
        // otherwise the content.
        if (loadService != null) {
            if (mIsError) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                loadService.showSuccess();
            }
        }
        mIsError = false;
    }

    @Override
    public void onError() {
        //一并处理错误
        mIsError = true;
        // The spinner stops at once; the error screen itself waits for pageFinished.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void pageTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onRefresh() {
        fragmentWebview.reload();
    }

    private void listenKey(View view) {
        // The key listener only receives events while the view holds focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed only when the web view has history; returning false leaves it to
            // the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (fragmentWebview.canGoBack()) {
                    goBack();
                    return true;
                }
            }
            return false;
        });
    }

    private void goBack() {
        fragmentWebview.goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MData mData) {
        // 800 restyles the title bar, 801 (the page's logout) logs the user out, 802 reloads, 803
        // shows a dialog, 804 shares mData.data; other types are ignored.
        switch (mData.type) {
            // Example: {"isshow":1,"title":"Orders","textcolor":"#FFFFFF","bgcolor":"#3366FF"}
            // sets the title and both colours. A missing isshow reads as 0 and changes nothing.
            // Colours are applied only when both are non-empty and must be in a form
            // Color.parseColor accepts.
            case 800://拿到指定控件修改样式
                JSONObject object = JSON.parseObject(mData.data.toString());
                int isShow = object.getIntValue("isshow");
                if (isShow == 1) {
                    String title = object.getString("title");
                    String textColor = object.getString("textcolor");
                    String bgColor = object.getString("bgcolor");
                    titleText.setText(title);
                    if (!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bgColor)) {
                        titleText.setTextColor(Color.parseColor(textColor));
                        rlSearchbar.setBackgroundColor(Color.parseColor(bgColor));
                    }
                }
                break;
            case 801:
                UserUtil.logout(requireActivity());
                break;
            case 802:
                fragmentWebview.reload();
                break;
            case 803:
                // The payload is JSON that maps onto ShowDialogAction.
                showUserDialog(mData.data.toString());
                break;
            case 804:
                ShareSDKUtil shareSDKUtil = new ShareSDKUtil(requireActivity());
                shareSDKUtil.shareData(mData.data, 0);
                break;
        }
    }

    //显示用户创建的dialog
    private void showUserDialog(String data) {
        ShowDialogAction bean = JSON.parseObject(data, ShowDialogAction.class);
        this.data = bean.getData();
        String content = bean.getContent();
        btnList = bean.getBtn();
        // With at least one button a dialog is shown; with none, only the content appears as a
        // short toast.
        if (btnList != null && btnList.size() > 0) {
            // The dialog shows itself inside setContent. Setting the callback afterwards still
            // works because the click handler reads it only at click time.
            UserMaterialDialog builder = new UserMaterialDialog(getContext());
            builder.setContent(content, btnList);
            builder.setCallBack(this);
        } else {
            ToastUtil.showShort(getContext(), content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public String getWebViewUrl() {
        return fragmentWebview.getUrl();
    }

    @Override
    public void clickItem(Dialog dialog, DialogAction which) {
        String value = "";
        if (which == DialogAction.POSITIVE) {
            // Button order matches UserMaterialDialog: positive is index 0, negative 1, neutral 2.
            // Example: callback "onOk" with data {"id":5} gives "javascript:onOk({"id":5})". The
            // data is inserted raw, so it must be a valid JavaScript expression.
            value = "javascript:" + btnList.get(0).getCallback() + "(" + this.data + ")";
        } else if (which == DialogAction.NEGATIVE) {
            value = "javascript:" + btnList.get(1).getCallback() + "(" + this.data + ")";
        } else if (which == DialogAction.NEUTRAL) {
            value = "javascript:" + btnList.get(2).getCallback() + "(" + this.data + ")";
        }
        fragmentWebview.evaluateJavascript(value, null);
        dialog.dismiss();
    }

    /**
     * Example: "refresh()" becomes "javascript:refresh()"; any result is discarded because the
     * callback is null.
     */
    public void evaluateJava(String methods) {
        fragmentWebview.evaluateJavascript("javascript:" + methods, null);
    }

    @Override
    public void dialogDismiss() {

    }

    @Override
    public void saveBase64(String base64) {

    }
}
