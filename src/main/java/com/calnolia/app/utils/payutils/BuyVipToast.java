/*
 * Shows the purchase and share dialogs for an activity. checkToaskDialog runs a download-limit
 * check through DownCheckUtil, parses the JSON into a CheckResult and may refresh the local book
 * row; toaskDialog then opens a server page in a web dialog when the result is not a plain
 * success. Pages in that dialog call JavascriptInterfaceClass, registered as "client", to open the
 * login, register or purchase screens and to close the dialog. Share scoring goes through
 * modifyScore, whose callbacks post to a main-thread Handler that adds the task score and shows
 * the score dialog. md, webView and layout_view are rebuilt on each display, so closeDialog acts
 * on the dialog shown most recently.
 */
package com.calnolia.app.utils.payutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.RegisterActivity_new;
import com.calnolia.app.ui.ShareHelpActivity;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.downutils.DownCheckUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;
import com.calnolia.base.bean.TaskLog;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.TaskLogDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class BuyVipToast {

    /**
     * Set only by the two-argument constructor; when it is null or empty, checkToaskDialog skips
     * the local book update.
     */
    private String bookId;
    private CheckResult checkResult;
    /**
     * A value of 1 makes checkToaskDialog build DownCheckUtil with read; any other value uses the
     * no-argument constructor.
     */
    private int read = 0;
    /**
     * Set by closeAdShowDialog; "ad" makes openVIP finish the activity after sending a user with
     * no account to login.
     */
    private String finish = "";

    private Activity context;
    private Dialog md;
    private WebView webView;
    private View layout_view;

    public BuyVipToast(Activity context, String bookId) {
        this.context = context;
        this.bookId = bookId;
    }

    public BuyVipToast(Activity context) {
        this.context = context;
    }

    /**
     * Static, so it needs no instance; shows str in a prompt with a single OK button.
     */
    public static void checkVip(Context context, String str) {
        MaterialDialog md = new MaterialDialog.Builder(context)
                .title(R.string.prompt)
                .content(str)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }
    public void setRead(int read) {
        this.read = read;
    }

    /**
     * Bound to the main looper so callbacks from io threads can show toasts and dialogs. Code 3
     * reports a failed check, 2 shows the plain share toast, and 1 carries the user whose share
     * the server accepted, adding the local score and showing the score dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    ToastUtil.showShort(context, context.getString(R.string.down_ckeck_error));
                    break;
                case 2:
                    ToastUtil.showShort(context, "分享成功");
                    break;
                case 1:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    addShareScore(userInfo);
                    showModifyScore(context, userInfo);
                    break;
            }
        }
    };

    /**
     * Runs the download check for sidList and returns the parsed result. It does network work, so
     * callers must not run it on the main thread.
     */
    public CheckResult checkToaskDialog(List<Integer> sidList) throws IOException, Exception {
        // Stores 20 in the shared AppContext.buyChannel; closeAdShowDialog stores 25 there
        // instead.
        AppContext.buyChannel = 20;
        DownCheckUtil downCheckUtil = new DownCheckUtil();
        if (read==1) {
            downCheckUtil = new DownCheckUtil(read);
        }
        String s = downCheckUtil.buildCheckDownLimit(sidList);
        // buildCheckDownLimit returns "error" on failure; then code 3 shows a toast and the
        // previous checkResult is returned, which is null on the first call.
        if (!s.equals("error")) {
            checkResult = JSON.parseObject(s, CheckResult.class);
            if (!TextUtils.isEmpty(bookId)) {
                BooksBean booksBean = DaoUtils.getBooksBean(bookId);
                // Takes the first server book, so a success response is expected to hold at least
                // one book.
                BooksBean serBook = (BooksBean) checkResult.getBooks().get(0);
                if (booksBean != null) {
                    // Only a local row with an empty url is replaced: the server book gets the
                    // local _id so updateInTx overwrites that row rather than adding one.
                    if (TextUtils.isEmpty(booksBean.getUrl())) {
                        serBook.set_id(booksBean.get_id());
                        CommonAppContext.getDaoSession().getBooksBeanDao().updateInTx(serBook);
                    }
                }
            }
        } else {
            handler.sendEmptyMessage(3);
        }
        return checkResult;
    }

    /**
     * Opens the web dialog when status is not "success" or type is not 0; e.g. "success" with type
     * 0 shows nothing, while "success" with type 2 opens checkResult's url.
     */
    public void toaskDialog(CheckResult checkResult) throws IOException, Exception {
        MaterialDialog.Builder md = new MaterialDialog.Builder(context)
                .title(R.string.prompt)
                .negativeText(R.string.cancel);
        if (!checkResult.getStatus().equals("success") || checkResult.getType() != 0) {
            // A dialog needs a live activity window, so nothing is shown while the activity is
            // finishing or lacks window focus.
            if (!context.isFinishing() && context.hasWindowFocus()) {
                showDialogWebView(checkResult.getUrl());
            }
        }
    }

    /**
     * Inflates a fresh web layout with JavaScript enabled and this class's interface bound as
     * "client". When loading reaches 100 it hides the progress view and makes md cancelable, so md
     * must be assigned by showDialog before loading ends, as every caller does right after
     * loadUrl.
     */
    private void initDialogWeb() {
        layout_view = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
        webView = (WebView) layout_view.findViewById(R.id.dialog_webview);
        webView.setBackgroundColor(0);
        final LinearLayout progressWheel = (LinearLayout) layout_view.findViewById(R.id.web_progress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptInterfaceClass(context), "client");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressWheel.setVisibility(View.GONE);
                    md.setCancelable(true);
                    md.setCanceledOnTouchOutside(true);
                }
            }
        });
    }

    /**
     * Rounds to the nearest whole dp; e.g. 300 px at density 2.0 gives 150.5, truncated to 150.
     */
    private int px2dip(int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel; e.g. 10 dp at density 1.5 gives 15.5, truncated to 15.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * url is relative here and is appended to ApiConstants.BASE_URL; showWebView takes a full URL
     * instead.
     */
    public void showDialogWebView(String url) {
        initDialogWeb();
        String finnalURl = ApiConstants.BASE_URL + url;
        webView.loadUrl(finnalURl);
        showDialog();
    }

    public void showWebView(final String url) {
        initDialogWeb();
        webView.loadUrl(url);
        showDialog();
    }

    /**
     * The dialog starts non-cancelable so the user cannot close it before the page loads;
     * initDialogWeb's progress callback makes it cancelable at 100.
     */
    private void showDialog() {
        md = new MaterialDialog.Builder(context).customView(layout_view, false).build();
        md.show();
        md.setCancelable(false);
        md.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows url in the web dialog at a fixed width of 320 dp, but only when a network is
     * available; otherwise it only shows a toast and keeps the previous finish value.
     */
    public void closeAdShowDialog(String finish, final String url) {
        AppContext.buyChannel = 25;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showShort(context,"网络未连接，请检查网络后重试");
            return;
        }
        this.finish = finish;
        initDialogWeb();
        webView.loadUrl(url);
        showDialog();
        WindowManager.LayoutParams layoutParams = md.getWindow().getAttributes();
        Display display = context.getWindowManager().getDefaultDisplay();
        layoutParams.width = ToolsUtil.dip2px(320.0F);
        md.getWindow().setAttributes(layoutParams);
    }

    public class JavascriptInterfaceClass {

        private Activity context;

        public JavascriptInterfaceClass(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openVIP(String msg) {
        }

        @JavascriptInterface
        public void openVIP() {
            AppContext.getInstance();
            // Clearing the session's cached entities makes getUserinf read the user again from the
            // database rather than reuse a stale cached copy.
            AppContext.getDaoSession().clear();
            UserInfo userinf = DaoUtils.getUserinf();
            if (userinf == null) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("vip", "vip");
                context.startActivity(intent);
                if (finish.equals("ad")) {
                    context.finish();
                }
            } else {
                // For states 4 and 2 no screen is opened and the dialog simply closes; any other
                // state opens purchase authorization when online.
                if (!(userinf.getState() == 4 || userinf.getState() == 2)) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.showShort(context,"无法连接到网络,请检查网络后重试!");
                        // the dialog stays open so the user can retry
                        return;
                    } else {

                        Intent intent = new Intent(context, PurchaseAuthorizationActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
            closeDialog();
        }

        @JavascriptInterface
        public void doOK() {
            closeDialog();
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            closeDialog();
        }

        @JavascriptInterface
        public void register() {
            Intent intent = new Intent(context, RegisterActivity_new.class);
            context.startActivity(intent);
            closeDialog();
        }
    }

    private void closeDialog() {
        md.dismiss();
    }


    /**
     * Asks the server for share points only when a user is signed in and has a task log whose
     * state is not 1; e.g. state 0 sends the request, while no user, no log or state 1 only shows
     * the toast.
     */
    public void showShareSuccessScore(Activity activity) {
        UserInfo infor = DaoUtils.getUserinf();
        TaskLog taskLog = null;
        if(infor != null){
            taskLog = DaoUtils.getTaskLog(infor.getUid());
        }
        if (infor != null && (taskLog!=null && taskLog.getTaskState() != 1)) {
            modifyScore(activity, infor);
        } else {
            ToastUtil.showShort(activity, "分享成功");
        }
    }

    /**
     * Adds one task score to the actual score and closes the task when it reaches taskScore times
     * completeCount; e.g. score 5, actual 10 and count 3 give 15, which is at least 15, so state
     * becomes 1 and the end date is set. A user with no task log changes nothing.
     */
    private void addShareScore(UserInfo infor) {
        TaskLog taskLog = DaoUtils.getTaskLog(infor.getUid());
        if (taskLog == null) {
            return;
        }
        double taskS = taskLog.getTaskScore();
        double actualS = taskLog.getActualScore();
        actualS += taskS;
        taskLog.setActualScore(actualS);
        if (actualS >= taskS * taskLog.getCompleteCount()) {
            taskLog.setTaskState(1);
            taskLog.setEndDate(ToolsUtil.getCurrentTime());
        }
        AppContext.getInstance();
        AppContext.getDaoSession().update(taskLog);
    }

    /**
     * Takes the task log with the highest sid and shows completeCount times taskScore as the daily
     * maximum, e.g. 3 × 5.0 shows "15.0". The dialog appears only when such a log exists, though
     * its listeners are attached either way.
     */
    public static void showToastShare(final Activity context) {
        final View viewLayout = LayoutInflater.from(context).inflate(R.layout.activity_share_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(viewLayout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ToolsUtil.dip2px(320.0F);
        dialog.getWindow().setAttributes(layoutParams);

        AppContext.getInstance();
        TaskLog taskLog = (TaskLog) AppContext.getDaoSession().queryBuilder(TaskLog.class)
                .orderDesc(TaskLogDao.Properties.Sid)
                .limit(1)
                .offset(0).unique();
        if (taskLog != null) {
            double taskScore = taskLog.getCompleteCount() * taskLog.getTaskScore();
            dialog.show();
            String str1 = "<p><big><font color='red'>会员</font></big>每日分享最多可得<big><font color='red'>" + (taskScore + "") + "</font></big>建标分</p>";
            TextView textView = (TextView) viewLayout.findViewById(R.id.share_solo);
            textView.setText(Html.fromHtml(str1));
        }
        viewLayout.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewLayout.findViewById(R.id.see_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(context);
                dialog.dismiss();
            }
        });
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.share_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(context);
                dialog.dismiss();
            }
        });
    }

    private static void startIntent(Context context) {
        Intent intent = new Intent(context, ShareHelpActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the share to the server; a "success" status posts code 1 with userInfo, while any
     * other status, an IOException while reading the body, or a request error posts code 2.
     */
    private void modifyScore(final Activity activity, final UserInfo userInfo) {
        Map<String, String> paramert = SupportModelUtils.getMapParamert();
        ApiConstants.getInstance().modifyscore(paramert, "modifyscore", userInfo.getUid(), "share")
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    boolean flag = false;
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseBody.string());
                            String state = jsonObject.getString("status");
                            if (state.equalsIgnoreCase("success")) {
                                flag = true;
                            }
                            if (flag) {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = userInfo;
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Shows the task score earned for one share in a 320 dp dialog; both the share button and the
     * close button dismiss it.
     */
    public static void showModifyScore(final Activity activity, final UserInfo userInfo) {
        final View viewLayout = LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(viewLayout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ToolsUtil.dip2px(320.0F);
        dialog.getWindow().setAttributes(layoutParams);

        String msg="<p>恭喜已获得<big><font color='red' size='5'>"+DaoUtils.getTaskLog(userInfo.getUid()).getTaskScore()+"</font></big>建标分</p>";
        TextView tv_msg=(TextView)viewLayout.findViewById(R.id.share_score);
        tv_msg.setText(Html.fromHtml(msg));

        viewLayout.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        viewLayout.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
