/*
 * Background job queued through JobIntentService under one fixed job ID. Each queued intent
 * triggers a status refresh through the UserServicePresenter created with the service.
 */
package com.calnolia.app.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.calnolia.app.presenter.UserServicePresenter;

import io.reactivex.disposables.Disposable;

public class UserService extends JobIntentService {
    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 1000;
    UserServicePresenter presenter;
    Disposable d;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UserService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new UserServicePresenter();
    }


    @Override
    protected void onHandleWork(Intent intent) {
        // The intent is not read. The refresh's Disposable is kept in d and replaces any earlier
        // one.
        d = presenter.getRefreshstatus(5, 5);
    }
}
