/*
 * A process-wide singleton that keeps the Application and the activities alive at the moment. A
 * lifecycle callback registered on the Application adds each activity when it is created and
 * removes it when it is destroyed, so the list runs from oldest to newest. setApplication has to
 * run before any activity is created, or those created earlier are never listed. getInstance,
 * instance and inst all return the same object.
 */
package com.lanvelor.mobiletour.base.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application and the stack of live activities.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    /**
     * With CopyOnWriteArrayList, callers can iterate the list while activities are added or
     * removed, without ConcurrentModificationException; each iteration sees a snapshot.
     */
    private final List<Activity> activityStack = new CopyOnWriteArrayList<>();
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    };

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public static AppHolder instance() {
        return INSTANCE;
    }

    public static AppHolder inst() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        // When the Application is replaced, the old one stops reporting and the list is emptied,
        // so activities of two Applications are never mixed.
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(callbacks);
            activityStack.clear();
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        // Returns null before setApplication has run.
        return application == null ? null : application.getApplicationContext();
    }

    public List<Activity> getActivityStack() {
        // Returns the live list itself, so changes a caller makes affect it.
        return activityStack;
    }
}
