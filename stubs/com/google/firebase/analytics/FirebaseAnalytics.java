package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for Firebase Analytics (not served here): keeps the user properties and the logged
 * events with their parameters, so that they can be read back, and logs them.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();
    public final List<String> eventNames = Collections.synchronizedList(new ArrayList<>());
    public final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
        eventNames.add(name);
        eventParams.add(params);
    }
}
