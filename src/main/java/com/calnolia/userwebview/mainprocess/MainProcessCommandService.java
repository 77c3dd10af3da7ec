/*
 * Bound service whose onBind returns the one MainProcessCommandManager binder to every client.
 */
package com.calnolia.userwebview.mainprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainProcessCommandService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return MainProcessCommandManager.getInstance();
    }
}
