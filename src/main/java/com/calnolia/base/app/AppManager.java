package com.calnolia.base.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: AppContext adds each activity when it is created and takes it off
 * when it is destroyed; finishAllActivity closes every one of them.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /**
     * Takes activity off the stack and finishes it if it is still running (a destroyed one is
     * only taken off).
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        Activity[] activities;
        synchronized (activityStack) {
            activities = activityStack.toArray(new Activity[0]);
            activityStack.clear();
        }
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
