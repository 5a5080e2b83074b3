/*
 * Stand-in for Crashlytics, which no reachable registry serves: instead of reporting to the
 * crash service it logs the exception on this machine.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
