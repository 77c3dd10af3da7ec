/*
 * Runs a search screen whose eleven views are bound by the matching ViewBinder. initContentView
 * shows a fixed hint and registers one click listener, this activity, on the back, start-search
 * and voice views, and onClick dispatches by view id. The voice branch first closes the keyboard.
 * It then either asks for RECORD_AUDIO or starts speech input through a lazily created VoiceUtil,
 * whose result replaces the search text. That VoiceUtil is reused across clicks and released in
 * onDestroy.
 */
package com.calnolia.app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.VoiceUtil;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PremiumSearchActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.tv_search_style)
    TextView tvSearchStyle;
    @Bind(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.iv_voice)
    ImageView ivVoice;
    @Bind(R.id.ll_search_frame)
    LinearLayout llSearchFrame;
    @Bind(R.id.exact_search_hint)
    TextView exactSearchHint;
    @Bind(R.id.tv_start_search)
    TextView tvStartSearch;
    @Bind(R.id.title_layout)
    StateBarLinearLayout titleLayout;
    @Bind(R.id.rv_premium_search_list)
    XRecyclerView rvPremiumSearchList;

    /**
     * Stays null until the first showAudio call and is reused after that; onDestroy relies on null
     * meaning nothing was created.
     */
    private VoiceUtil voice = null;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
        setListener();
    }

    private void setListener() {
        titleLeft.setOnClickListener(this);
        tvStartSearch.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    /**
     * The hint is forced visible and given a fixed text at size 16 in sp, the default unit of
     * setTextSize(float). Its padding is in pixels: 5 on the left, top and right, and 10 at the
     * bottom.
     */
    private void initView() {
        exactSearchHint.setVisibility(View.VISIBLE);
        exactSearchHint.setText("请输入文件名、说明、上传人");
        exactSearchHint.setTextSize(16);
        exactSearchHint.setPadding(5, 5, 5, 10);
    }

    @Override
    protected int getLayoutView() {
        // This layout must contain every id the ViewBinder looks up, or binding fails at the first
        // missing one.
        return R.layout.activity_premium_search;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    public void onClick(View view) {
        // One shared listener serves all three registered views, so each view needs its own case
        // here to act on a click.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.iv_voice:
                ToolsUtil.closeInputMethod(this);
                // Voice input needs the microphone permission first
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is not yet granted, this click only asks for it with
                    // request code 1. Voice input starts only on a click made while the permission
                    // is held.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                } else {
                    showAudio();
                }
                break;
        }
    }

    public void showAudio() {
        // The VoiceUtil and its listener are built once, so later clicks restart the same
        // instance.
        if (voice == null) {
            voice = new VoiceUtil(this, new VoiceUtil.VoiceListener() {
                @Override
                public void onResult(String result) {
                    // The recognised text replaces the whole field and the caret moves to its end,
                    // for example a 4-character result gives selection index 4.
                    etSearch.setText(result);
                    etSearch.setSelection(result.length());
                }
            });
        }
        voice.startVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs the null check because voice exists only after showAudio has run at least once.
        if (voice != null)
            voice.destory();
    }
}
