/*
 * Shows a contact screen built from a cached JSON configuration. initContentView dereferences the
 * view fields, so they must already be bound when it runs. It sets up the title bar and then calls
 * initData, which writes the app name and fills three containers with one styled TextView per
 * phone, QQ and email entry. Each entry carries a ClickView tagged with its kind, so a tap sends
 * the entry's text to the dialer, a QQ chat link or a mail composer. Each launch first asks
 * checkApkExist whether any activity can handle the intent, and shows a toast if none can.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.MMKVUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutUsActivity extends BaseActivity {

    ImageView titleLeft;
    TextView title;
    ImageView titleRight;

    TextView appNameTv;
    LinearLayout layoutTels;
    LinearLayout layoutQQs;
    LinearLayout layoutEmails;
    TextView tell;
    TextView tel2;
    TextView tel3;
    TextView tel4;
    TextView qq1;
    TextView qq2;
    TextView qq3;
    TextView qq4;
    TextView emile;
    String phoneNum = "";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about_us;
    }

    /**
     * Both overrides below are empty, so this screen does nothing with EventBus MData events or
     * Handler messages.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 初始化主页面
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        title.setText("联系客服");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        initData();
    }

    private void initData(){
        // The string cached under "config" must parse as an object whose "contact_us" object holds
        // "soft_name" and the "tel", "qq" and "emal" arrays that the setters read.
        JSONObject config = JSON.parseObject((String) MMKVUtils.get("config","")).getJSONObject("contact_us");
        String softName = config.getString("soft_name");

        appNameTv.setText(softName);
        setTel(config);
        setQQ(config);
        setEmail(config);
    }

    /**
     * 添加电话
     */
    private void setTel(JSONObject config) {

        JSONArray jsonArray_tels = config.getJSONArray("tel");
        // The loop index starts at 1 because it doubles as the insertion position. Entry k goes to
        // child index k, after the container's first existing child, and the entries keep array
        // order; for example, two numbers land at indices 1 and 2. The container must already hold
        // at least one child.
        for (int i = 1; i <= jsonArray_tels.size(); i++) {
            TextView textView = new TextView(this);
            // toString lets entries stored as JSON numbers display as well as strings.
            textView.setText(jsonArray_tels.get(i - 1).toString());
            setTvStyle(textView);
            // Each view gets its own listener carrying only the kind of entry. The text to act on
            // is read back from the tapped view at click time.
            textView.setOnClickListener(new ClickView("tel"));
            layoutTels.addView(textView,i);
        }
    }

    /**
     * 添加QQ
     */
    private void setQQ(JSONObject config) {
        JSONArray jsonArray_qq = config.getJSONArray("qq");
        for (int i = 1; i <= jsonArray_qq.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(jsonArray_qq.get(i - 1).toString());
            setTvStyle(textView);
            textView.setOnClickListener(new ClickView("qq"));
            layoutQQs.addView(textView,i);
        }
    }

    /**
     * 添加Email
     */
    private void setEmail(JSONObject config) {
        // The email array is read under the key "emal", so the config must use that exact
        // spelling.
        JSONArray jsonArray_emails = config.getJSONArray("emal");
        for (int i = 1; i <= jsonArray_emails.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(jsonArray_emails.get(i - 1).toString());
            setTvStyle(textView);
            textView.setOnClickListener(new ClickView("email"));
            layoutEmails.addView(textView,i);
        }
    }

    /**
     * Dispatches a tap by the clickType fixed at construction. A type other than the three cases
     * falls through the switch and does nothing.
     */
    private class ClickView implements View.OnClickListener {
        private String clickType;

        public ClickView(String str) {
            this.clickType = str;
        }

        @Override
        public void onClick(View v) {
            // The cast holds because ClickView is only attached to the TextViews created in the
            // three setters.
            String text = ((TextView) v).getText().toString();
            switch (clickType) {
                case "tel":
                    callPhone(text);
                    break;
                case "qq":
                    openQQ(text);
                    break;
                case "email":
                    sendEmile(text);
                    break;
            }
        }
    }

    public void back() {
        finish();
    }

    /**
     * 打开QQ
     */
    private void openQQ(String qqStr) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqStr;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (checkApkExist(intent)) {
            startActivity(intent);
        } else {
            ToastUtil.showShort(this, "您还未安装QQ客户端");
        }
    }

    /**
     * 打电话
     */
    private void callPhone(String phone) {
        // ACTION_DIAL only pre-fills the dialer and places no call. As with QQ and email, it is
        // started only when some activity resolves it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task rather than on top of this
        // activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (checkApkExist(intent)) {
            startActivity(intent);
        } else {
            ToastUtil.showShort(this, "未找到拨号应用");
        }
    }

    /**
     * 发送邮箱
     */
    public void sendEmile(String str) {
        // ACTION_SENDTO with a mailto: URI only resolves to apps that handle that scheme, so
        // checkApkExist reports whether a mail client is present.
        Uri uri = Uri.parse("mailto:" + str);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (checkApkExist(intent)) {
            startActivity(intent);
        } else {
            ToastUtil.showShort(this, "您还未安装邮箱客户端");
        }
    }

    public boolean checkApkExist(Intent intent) {
        // Shared by all three launchers: it returns true when at least one activity resolves the
        // intent, and the 0 flags apply no extra filtering.
        return getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    private void setTvStyle(TextView textView) {
        // The dimension resources are converted to whole pixels. The left margin indents each
        // entry, and the same padding applies on all four sides.
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp40);
        int pading = getResources().getDimensionPixelOffset(R.dimen.dp8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin,0,0,0);
        textView.setLayoutParams(params);
        // The float overload of setTextSize takes scaled pixels, so entries follow the user's font
        // size setting.
        textView.setTextSize(16);
        textView.setPadding(pading,pading,pading,pading);
        textView.setTextColor(getResources().getColor(R.color.AppAccentColor));
    }
}
