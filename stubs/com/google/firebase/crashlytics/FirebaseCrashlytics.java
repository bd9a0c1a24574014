package com.google.firebase.crashlytics;

import android.util.Log;

/* Stand-in for Firebase Crashlytics (not served here): keeps the user id it is given, and logs it. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.d("FirebaseCrashlytics", "user id " + id);
        userId = id;
    }
}
