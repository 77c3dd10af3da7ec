package com.calnolia.app;

import com.calnolia.app.app.AppContext;
import com.calnolia.base.config.AppConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The lifecycle the tests against the stand-in web service share: one server per test class on a
 * free port, the app pointed at it and its tap guard started afresh before each test,
 * LocalBroadcastManager and the libraries' process-wide caches forgotten after each.
 */
public abstract class StandInServerBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void forgetLocalBroadcasts() throws Exception {
        StandInSupport.forgetLocalBroadcasts();
        StandInSupport.forgetLibraryCaches();
    }

    @Before
    public void pointAtServer() {
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
    }

    /**
     * A new process: the app's one-second guard on repeated taps (AppContext.isFastDoubleClick)
     * starts afresh, as its static field does when the app starts, not from the last test's tap.
     */
    @Before
    public void forgetTheLastTap() {
        ReflectionHelpers.setStaticField(AppContext.class, "lastClickTime", 0L);
    }
}
