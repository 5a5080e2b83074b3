package com.velnotix;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has no screen at hand.
 */
public class Velnotix extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
