/*
 * Base activity for the reader screens. In onCreate it registers itself with AppManager and
 * registers a local broadcast receiver, which it unregisters in onDestroy. The receiver passes
 * each matching action to an overridable hook; every hook does nothing by default. It also slides
 * a header and a footer bar in and out by animating their margins between -80dp and 0. A
 * menuAnimating flag blocks new show or close calls until a delayed main-thread message clears it.
 */
package com.calnolia.ocsread.ui.base_activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnolia.base.app.AppManager;
import com.calnolia.base.global.BaseGlobalActivity;

import skin.support.widget.SkinCompatRadioGroup;

public abstract class OcsBaseActivity extends BaseGlobalActivity {
    public boolean hasPay = false;
    protected static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Message code whose only job, in uiHandlerMessage, is to clear menuAnimating after a show or
     * close starts.
     */
    private final int MENU_SHOW_OR_CLOSE = 0;//设置菜单显示隐藏
    protected String payUrl;

    protected long lastClickTime = 0L;
    /**
     * Set true as soon as showMenu starts and false as soon as closeMenu starts, so repeated calls
     * in the same direction are ignored.
     */
    protected boolean isMenuVisible = false;

    /**
     * Set just before both animators start and cleared by the delayed handler message 500 ms
     * later; while it is true, showMenu and closeMenu return at once.
     */
    protected boolean menuAnimating = false;
    /**
     * Bound to the main looper, so the delayed menu message runs on the UI thread; it forwards to
     * the public uiHandlerMessage so subclasses can add cases.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            uiHandlerMessage(msg);
        }
    };

    /**
     * A subclass that overrides this without calling super must clear menuAnimating itself, or the
     * menu stops responding after the first toggle.
     */
    public void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case MENU_SHOW_OR_CLOSE:
                menuAnimating = false;
                break;
        }
    }


    protected SkinCompatRadioGroup bookShowModel;
    /**
     * Subclasses must assign these, and their layout params must be RelativeLayout.LayoutParams
     * because the update listeners cast to that type; only the footer is null-checked.
     */
    protected LinearLayout headerLayout, footerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver registered here stays active until onDestroy, so hooks can fire at any
        // point in between.
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initBroadcast();
    }

    /**
     * The receiver only hears the eight actions added to this filter.
     */
    private void initBroadcast() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.jianbiaoku.action.save_note");
        intentFilter.addAction("com.jianbiaoku.action.del_note");
        intentFilter.addAction("com.jianbiaoku.action.got_chapter");
        intentFilter.addAction("com.jianbiaoku.action.ref.ocsread");
        intentFilter.addAction("com.jianbiaoku.action.speaking_progress");
        intentFilter.addAction("com.jianbiaoku.action.dialog_url");
        intentFilter.addAction("com.jianbiaoku.action.show_ad");
        intentFilter.addAction("com.jianbiaoku.action.ref.syn_cloud_note");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Default no-op hooks for the received actions; a subclass overrides only those it handles,
     * and each one gets the full intent so it can read its extras.
     */
    public void saveNote(Intent intent) {

    }

    public void delNote(Intent intent) {

    }

    public void gotoChapter(Intent intent) {

    }

    public void refOcsRead(Intent intent) {

    }

    public void speakingProgress(Intent intent) {

    }

    public void dialogUrl(Intent intent) {

    }

    public void showAd(Intent intent) {

    }

    /**
     * Unlike the other hooks, this one gets no intent, so that action carries no data to the
     * handler.
     */
    public void cloudSyn() {
    }

    public void setPayResult() {

    }

    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared exactly, one after another; an action that matches no branch is
            // ignored.
            String ref = intent.getAction();
            if (ref.equals("com.jianbiaoku.action.save_note")) {
                saveNote(intent);
            } else if (ref.equals("com.jianbiaoku.action.del_note")) {
                delNote(intent);
            } else if (ref.equals("com.jianbiaoku.action.got_chapter")) {
                gotoChapter(intent);
            } else if (ref.equals("com.jianbiaoku.action.ref.ocsread")) {
                refOcsRead(intent);
            } else if (ref.equals("com.jianbiaoku.action.speaking_progress")) {
                speakingProgress(intent);
            } else if (ref.equals("com.jianbiaoku.action.dialog_url")) {
                dialogUrl(intent);
            } else if (ref.equals("com.jianbiaoku.action.show_ad")) {
                showAd(intent);
            } else if (ref.equals("com.jianbiaoku.action.ref.syn_cloud_note")) {
                cloudSyn();
            } else if (ref.equals("com.jianbiaoku.action.pay_check")) {
                setPayResult();
            }
        }
    };

    /**
     * Slides the header from top margin dp2px(-80) to 0 and the footer from bottom margin
     * dp2px(-80) to 0 over 600 ms, slowing down toward the end.
     */
    protected void showMenu() {
        if (menuAnimating) return;
        if (isMenuVisible) return;
        isMenuVisible = true;
        ValueAnimator animator = ValueAnimator.ofInt(dp2px(-80), 0);
        animator.setTarget(headerLayout);
        animator.setDuration(600).setInterpolator(new DecelerateInterpolator(2));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated int into the margin and sets the params back on
                // the view so the layout is requested again.
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                params.setMargins(0, value, 0, 0);
                headerLayout.setLayoutParams(params);
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofInt(dp2px(-80), 0);
        animator2.setTarget(footerLayout);
        animator2.setDuration(600).setInterpolator(new DecelerateInterpolator(2));
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Lets activities without a footer use the menu; the header listener has no such
                // check.
                if (null == footerLayout) return;
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
                params.setMargins(0, 0, 0, value);
                footerLayout.setLayoutParams(params);
            }
        });
        // The flag goes up before the animators start, so a call made during the animation is
        // dropped until the handler clears it.
        menuAnimating = true;
        animator.start();
        animator2.start();
        uiHandler.sendEmptyMessageDelayed(MENU_SHOW_OR_CLOSE, 500);
    }

    /**
     * Reverse of showMenu: both bars move from margin 0 to dp2px(-80), which pushes them off the
     * top and bottom edges.
     */
    public void closeMenu() {
        if (menuAnimating) return;
        if (!isMenuVisible) return;
        isMenuVisible = false;
        ValueAnimator animator = ValueAnimator.ofInt(0, dp2px(-80));
        animator.setTarget(headerLayout);
        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                params.setMargins(0, value, 0, 0);
                headerLayout.setLayoutParams(params);
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofInt(0, dp2px(-80));
        animator2.setTarget(footerLayout);
        animator2.setDuration(600);
        animator2.setInterpolator(new DecelerateInterpolator(2));
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null == footerLayout) return;
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
                params.setMargins(0, 0, 0, value);
                footerLayout.setLayoutParams(params);
            }
        });
        menuAnimating = true;
        animator.start();
        animator2.start();
        uiHandler.sendEmptyMessageDelayed(MENU_SHOW_OR_CLOSE, 500);
    }

    /**
     * Adds 0.5 and then casts. For positive input this rounds to the nearest pixel. For negative
     * input the cast truncates toward zero: with density 2.0, -80 gives -160 + 0.5 = -159.5, which
     * becomes -159.
     */
    private /**
     * dip转换为px
     */
    int dp2px(float dp) {
        //px = dp*(dpi/160),  dpi = (像素px/dp)*160
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the shared LocalBroadcastManager instance no
        // longer holds this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

}
