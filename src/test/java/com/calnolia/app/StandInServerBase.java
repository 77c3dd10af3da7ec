package com.calnolia.app;

import com.calnolia.base.config.AppConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.server.StandInServer;

/**
 * The lifecycle the tests against the stand-in web service share: one server per test class on a
 * free port, the app pointed at it before each test, LocalBroadcastManager and the libraries'
 * process-wide caches forgotten after each.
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
}
