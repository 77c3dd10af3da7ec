/*
 * Runs named commands in the main process on behalf of the web-view process, acting as the AIDL
 * binder stub. The constructor finds Command implementations with ServiceLoader and indexes them
 * by name. The binder entry point handlerCommand forwards to the shared instance's executeCommand,
 * which looks the name up and runs that command with the params string and the caller's callback.
 */
package com.calnolia.userwebview.mainprocess;

import android.os.RemoteException;

import com.orhanobut.logger.Logger;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.IWebViewProcessToMainProcessInterface;
import com.calnolia.userwebview.command.Command;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

public class MainProcessCommandManager extends IWebViewProcessToMainProcessInterface.Stub {
    /**
     * Keyed by Command.name() and filled once in the constructor.
     */
    private HashMap<String, Command> commands = new HashMap<>();
    private static volatile MainProcessCommandManager sInstance;

    public MainProcessCommandManager() {
        Iterator<Command> serviceProviders = ServiceLoader.load(Command.class).iterator();
        while (serviceProviders.hasNext()) {
            Command command = serviceProviders.next();
            // If two providers report the same name, the first one loaded is kept and later ones
            // are skipped.
            if (!commands.containsKey(command.name())) {
                commands.put(command.name(), command);
            }
        }
    }

    public static MainProcessCommandManager getInstance() {
        if (sInstance == null) {
            synchronized (MainProcessCommandManager.class) {
                if (sInstance == null) {
                    sInstance = new MainProcessCommandManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An unknown name or an empty map only logs an error, so the callback is never invoked and the
     * caller gets no reply.
     */
    public void executeCommand(String name, String params, ICallbackMainProcessToWebViewProcessInterface callback) {
        //执行操作
        if (commands.size() > 0 && commands.get(name) != null)
            commands.get(name).execute(params, callback);
        else
            Logger.e("commands is null");
    }

    @Override
    public void handlerCommand(String name, String params, ICallbackMainProcessToWebViewProcessInterface callback) throws RemoteException {
        // Uses the singleton rather than this, so the singleton's command map is used even if a
        // separately constructed instance receives the call.
        MainProcessCommandManager.getInstance().executeCommand(name, params, callback);
    }
}
