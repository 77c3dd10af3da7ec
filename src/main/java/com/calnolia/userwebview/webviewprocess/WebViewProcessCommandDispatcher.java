/*
 * Keeps one process-wide binding to the main-process command service. initAidlConnection starts
 * the bind, onServiceConnected stores the proxy and registers for binder death, and both
 * disconnect paths clear the proxy and bind again. executeCommand needs that proxy: while it is
 * null the command is dropped with a log and a new bind attempt, not queued. Each command carries
 * its own callback stub, so the answer reaches the BaseWebView passed with that command.
 */
package com.calnolia.userwebview.webviewprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.IWebViewProcessToMainProcessInterface;
import com.calnolia.userwebview.mainprocess.MainProcessCommandService;
import android.util.Log;

/**
 * The web view side of the AIDL link: binds MainProcessCommandService and hands each JS command to it,
 * routing the main process's answer back to the page through BaseWebView.handleCallback.
 */
public class WebViewProcessCommandDispatcher implements ServiceConnection, IBinder.DeathRecipient {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile WebViewProcessCommandDispatcher sInstance;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or binder death;
     * executeCommand checks it before every call.
     */
    private IWebViewProcessToMainProcessInterface iWebViewProcessToMainProcessInterface;

    public static WebViewProcessCommandDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (WebViewProcessCommandDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new WebViewProcessCommandDispatcher();
                }
            }
        }
        return sInstance;
    }

    public void initAidlConnection() {
        if (iWebViewProcessToMainProcessInterface != null) {
            return;
        }
        // Binding needs the statically held application context; without it no connection is
        // attempted, and each later command tries again.
        Context context = CommonAppContext.sInstance;
        if (context == null) {
            Log.e("WebViewDispatcher", "initAidlConnection: no application context");
            return;
        }
        Intent intent = new Intent(context, MainProcessCommandService.class);
        // BIND_AUTO_CREATE starts the service if needed; the proxy arrives later, asynchronously,
        // in onServiceConnected.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iWebViewProcessToMainProcessInterface = IWebViewProcessToMainProcessInterface.Stub.asInterface(service);
        if (service != null) {
            try {
                // Registers for death of the main process, so that binderDied can clear the proxy
                // and rebind.
                service.linkToDeath(this, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        iWebViewProcessToMainProcessInterface = null;
        // The proxy must be cleared first, because initAidlConnection returns at once while it is
        // non-null.
        initAidlConnection();
    }

    @Override
    public void binderDied() {
        iWebViewProcessToMainProcessInterface = null;
        initAidlConnection();
    }

    public void executeCommand(String commandName, String params, final BaseWebView baseWebView) {
        if (iWebViewProcessToMainProcessInterface == null) {
            Log.e("WebViewDispatcher", "executeCommand " + commandName + ": main process service not connected");
            // The command itself is lost; the caller gets no callback for it.
            initAidlConnection();
            return;
        }
        try {
            iWebViewProcessToMainProcessInterface.handlerCommand(commandName, params,
                    new ICallbackMainProcessToWebViewProcessInterface.Stub() {
                        @Override
                        public void onResult(String callbackName, String response) {
                            // With a null web view the main process's answer is discarded.
                            if (baseWebView != null) {
                                baseWebView.handleCallback(callbackName, response);
                            }
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
