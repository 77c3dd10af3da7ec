package com.calnolia.app.ui;

import android.content.Intent;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.base.utils.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.calnolia.base.app.CommonAppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen of the app inflates its layout and binds its views through its own $$ViewBinder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheStoredContactsAndDialsATappedNumber() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKVUtils.put("config", "{\"contact_us\":{\"soft_name\":\"标准阅读\",\"tel\":[\"010-1234\"],"
                + "\"qq\":[\"10001\"],\"emal\":[\"help@example.org\"]}}");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertEquals("标准阅读", activity.appNameTv.getText().toString());
        assertEquals("联系客服", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        TextView tel = (TextView) activity.layoutTels.getChildAt(1);
        assertEquals("010-1234", tel.getText().toString());

        tel.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-1234", dial.getDataString());

        activity.titleLeft.performClick();
        assertTrue(activity.isFinishing());
    }
}
