package com.calnolia.base.loadsir;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.app.ui.BaseActivity;
import com.calnolia.base.R;
import com.calnolia.base.loadsir.callback.Callback;
import com.calnolia.base.loadsir.callback.CustomCallback;
import com.calnolia.base.loadsir.callback.EmptyCallback;
import com.calnolia.base.loadsir.callback.ErrorCallback;
import com.calnolia.base.loadsir.callback.LoadingCallback;
import com.calnolia.base.loadsir.callback.TimeoutCallback;
import com.calnolia.base.loadsir.core.LoadService;
import com.calnolia.base.loadsir.core.LoadSir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A screen built on BaseActivity puts its content under LoadSir (configured as AppContext does)
 * and goes through the loading, empty and error pages; a tap on the error page reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadSirStatesTest {

    public static class StatesScreen extends BaseActivity {
        LoadService loadService;
        View content;
        int reloads;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initContentView(Bundle savedInstanceState) {
            content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            loadService = LoadSir.getDefault().register(content, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    reloads++;
                    loadService.showCallback(LoadingCallback.class);
                }
            });
        }

        @Override
        protected void handler(Message msg) {
        }
    }

    private static View shown(StatesScreen screen, int id) {
        View page = screen.findViewById(id);
        return page != null && page.isShown() ? page : null;
    }

    @Test
    public void screenShowsLoadingEmptyAndErrorThroughLoadSir() {
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new CustomCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
        StatesScreen screen = Robolectric.buildActivity(StatesScreen.class).setup().get();

        assertNotNull("default page is loading", shown(screen, R.id.loadsir_loading));
        assertEquals(View.INVISIBLE, screen.content.getVisibility());

        screen.loadService.showCallback(EmptyCallback.class);
        assertNotNull(shown(screen, R.id.loadsir_empty));
        assertNull(shown(screen, R.id.loadsir_loading));

        screen.loadService.showCallback(ErrorCallback.class);
        View error = shown(screen, R.id.loadsir_error);
        assertNotNull(error);
        assertNull(shown(screen, R.id.loadsir_empty));

        error.performClick();
        assertEquals(1, screen.reloads);
        assertNotNull(shown(screen, R.id.loadsir_loading));

        screen.loadService.showSuccess();
        assertNull(shown(screen, R.id.loadsir_loading));
        assertEquals(View.VISIBLE, screen.content.getVisibility());
    }
}
