/*
 * Hosts one WebViewFragment in a FrameLayout built in code and styles that fragment's title bar
 * from the intent extras. onCreate picks or restores the container id and reads the extras. It
 * then registers a fragment lifecycle callback that applies the title and its visibility when the
 * fragment's view appears, adds the fragment on a fresh start, and finally registers with the
 * default EventBus. onDestroy unregisters from the bus, pairing with that registration.
 */
package com.calnolia.userwebview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnolia.base.bean.MData;
import com.calnolia.userwebview.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a web page in a WebViewFragment. Extras: "url", "title" (shown in the fragment's title bar
 * until the page names itself) and "isShowActionBar" (whether that title bar shows); callers also
 * pass "data", which nothing here reads. The page's "closeself" (MData 808) closes the screen.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Saving the id keeps the container's id the same after recreation, so the restored fragment
     * attaches to a view that exists.
     */
    private static final String KEY_CONTAINER_ID = "container_id";
    private String title;
    private boolean isShowActionBar;
    private int containerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (containerId == View.NO_ID) {
            // generateViewId returns an id that does not collide with resource ids.
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);

        String url = getIntent().getStringExtra(Constants.URL);
        title = getIntent().getStringExtra(Constants.TITLE);
        isShowActionBar = getIntent().getBooleanExtra(Constants.ISSHOWACTIONBAR, true);

        // The callback runs for each fragment view created directly in this manager, restored
        // fragments included; the false flag leaves nested child fragments out.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle savedInstanceState) {
                // Fragment views that lack these ids are left untouched.
                View titleLayout = v.findViewById(R.id.web_view_title_layout);
                if (titleLayout != null) {
                    titleLayout.setVisibility(isShowActionBar ? View.VISIBLE : View.GONE);
                }
                TextView titleText = v.findViewById(R.id.web_view_title_text);
                // With no title extra, the fragment's text view is not changed.
                if (titleText != null && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        }, false);
        // On recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), WebViewFragment.newInstance(url, false))
                    .commit();
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MData mData) {
        // Every open instance receives the event, so a single 808 finishes all of them; other
        // types are ignored.
        if (mData.type == 808) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
