package com.mivorio.dev658525.app790170;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its context for code with no context of its own.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once, here. Before this runs, getAppContext answers null.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
