/*
 * Collects a contact value and feedback text, checks them, and sends them with the stored user's
 * uid through the presenter. submit disables the button before the call; the presenter answers
 * through one of four callbacks, each posting a Message whose what code the handler switch matches
 * to show a toast and re-enable the button. Success also closes the screen, and a failure reply is
 * read as XML for its error text. The header icon opens the feedback list, and a red dot beside it
 * reflects a stored count refreshed on every resume.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnolia.app.R;
import com.calnolia.app.presenter.FeedbackPresenter;
import com.calnolia.app.ui.view.IFeedbackView;
import com.calnolia.app.utils.AndroidBug5497Workaround;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.StringReader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

public class FeedbackActivity extends BaseActivity implements IFeedbackView {

    ImageView titleLeft;// 返回
    TextView titleText;
    ImageView titleRight;
    RelativeLayout titleRightView;
    ImageView feedbackDot;
    EditText title;
    EditText content;
    AppCompatButton submit;

    /**
     * Message codes shared by the four callbacks and the handler switch; they must stay distinct
     * for each outcome to reach its own case.
     */
    private final int MSG_SUCCEED = 0;// 信息成功显示
    private final int MSG_FAILED = 1;// 信息失败后显示
    private final int MSG_ERROR = 2;// 信息错误后显示
    private final int NET_ERROR = 3;// 网络错误显示

    private FeedbackPresenter presenter;

    @Override
    protected void handler(Message msg) {
        // Every handled case calls initButtonShow to undo the disabled state that submit set
        // before the request went out.
        switch (msg.what) {
            case MSG_SUCCEED:
                ToastUtil.showLong(FeedbackActivity.this, "操作成功,感谢您的支持");
                initButtonShow();
                finish();
                break;
            case MSG_FAILED:
                // msg.obj carries the raw failure reply from submitFailed; if it has no errormsg
                // attribute the toast text is empty.
                ToastUtil.showLong(FeedbackActivity.this, pullParserFailedMessage((String) msg.obj));
                initButtonShow();
                break;
            case MSG_ERROR:
                ToastUtil.showLong(FeedbackActivity.this, "提交错误");
                initButtonShow();
                break;
            case NET_ERROR:
                ToastUtil.showLong(FeedbackActivity.this, "网络连接失败，请检查后重试");
                initButtonShow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AndroidBug5497Workaround.assistActivity(this);
        presenter = new FeedbackPresenter(this);
        initView();
    }

    private void initView() {
        setTitleView();
    }

    private void setTitleView() {
        titleText.setText(R.string.my_feedback);
        titleLeft.setVisibility(View.VISIBLE);
        titleRightView.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_view_headline_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Checking on resume means the dot updates after returning from the feedback list opened by
     * the header icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkFeedbackRedDotShow();
    }

    //检查我的反馈是否显示小红点
    private void checkFeedbackRedDotShow() {
        // A missing key reads as 0 and hides the dot; any positive count shows it.
        int count = (int) MMKVUtils.get("update_feedback", 0);
        if (count <= 0) {
            feedbackDot.setVisibility(View.GONE);
        } else {
            feedbackDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order and stop at the first problem: network, then contact, then content, then
     * the contact format, which must match phone, email or QQ. Only when all pass is the button
     * locked and the request sent.
     */
    public void submit() {
        if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
            ToastUtil.showShort(FeedbackActivity.this, "网络连接失败，请连网后重试");
            return;
        }
        String lx = title.getText().toString().trim();
        String ts = content.getText().toString().trim();
        // Only the trimmed copies are validated below. The contact check uses the untrimmed field
        // length, so whitespace-only contact input gets past it to the format check.
        if (title.length() <= 0) {
            ToastUtil.showShort(FeedbackActivity.this, "请您填写联系方式");
        } else if (ts.length() <= 0) {
            ToastUtil.showShort(FeedbackActivity.this, "请您填写反馈信息");
        } else if (!ToolsUtil.isPhone(lx) && !ToolsUtil.isEmail(lx) && !ToolsUtil.isQQ(lx)) {
            ToastUtil.showShort(FeedbackActivity.this, "您填写的手机/邮箱/QQ的格式不正确");
        } else {//提交
            submit.setEnabled(false);
            submit.setText("正在提交...");
            // uid stays empty when no user is stored, the user has no uid, or the lookup throws,
            // so the request still goes out with an empty uid.
            String uid = "";
            try {
                UserInfo userInfo = DaoUtils.getUserinf();
                uid = userInfo != null && userInfo.getUid() != null ? userInfo.getUid() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.submit(lx, ts, uid);
        }
    }

    @Override
    public void submitSucceed() {
        // Message.obtain reuses a pooled message; posting it moves the toast and button work into
        // handler(Message).
        Message msg = Message.obtain();
        msg.what = MSG_SUCCEED;
        handler.sendMessage(msg);
    }

    @Override
    public void submitFailed(String s) {
        Message msg = Message.obtain();
        msg.what = MSG_FAILED;
        msg.obj = s;
        handler.sendMessage(msg);
    }

    @Override
    public void submitError() {
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void netWorkError() {
        Message msg = Message.obtain();
        msg.what = NET_ERROR;
        handler.sendMessage(msg);
    }

    @Override
    public void dispalyShow(Object o) {

    }

    /**
     * 初始化按钮显示
     */
    private void initButtonShow() {
        submit.setEnabled(true);
        submit.setText("提交");
    }

    /**
     * Walks the reply tag by tag and takes the errormsg attribute of any retinfo start tag; for
     * example a reply of <retinfo code='1' errormsg='busy'/> yields busy. Other tags are skipped,
     * a later retinfo overwrites an earlier match, and a null or malformed reply ends in the
     * catch, returning whatever was found so far, usually the empty string.
     */
    private String pullParserFailedMessage(String value) {
        String message = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(value));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("retinfo".equals(name)) {
                            //判断属性
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrsName = parser.getAttributeName(i);
                                if ("errormsg".equals(attrsName)) {
                                    message = parser.getAttributeValue(i);
                                }
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_feedback;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }

}
