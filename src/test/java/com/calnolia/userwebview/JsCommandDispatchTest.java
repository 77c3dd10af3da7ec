package com.calnolia.userwebview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.userwebview.mainprocess.MainProcessCommandService;
import com.calnolia.userwebview.webviewprocess.BaseWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's call to the "client" JS object reaches the app's Command of that name: BaseWebView binds
 * MainProcessCommandService, sends the action over the AIDL interface, and MainProcessCommandManager
 * runs the Command that ServiceLoader registered under the name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class JsCommandDispatchTest {
    private final List<MData> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MData mData) {
        events.add(mData);
    }

    @Test
    public void payCheckFromThePageRunsThePayCheckCommand() {
        IBinder binder = Robolectric.buildService(MainProcessCommandService.class).create().get()
                .onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MainProcessCommandService.class), binder);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView webView = new BaseWebView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);
        try {
            String call = "{\"action\":\"paycheck\",\"bookSid\":\"12\"}";
            assertEquals("", webView.callClient(call));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertEquals(807, events.get(0).type);
        assertEquals("{\"action\":\"paycheck\",\"bookSid\":\"12\"}", events.get(0).data);
    }
}
