package com.ss.baselib.modules.survey.pollfish;

import android.app.Activity;

import com.pollfish.Pollfish;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import java.lang.ref.WeakReference;

/**
 * Loads Pollfish surveys for the host activity, which receives every Pollfish callback.
 */
public final class PollfishManager {
    public static final String API_KEY_META_NAME = "PollfishApiKey";
    /** A load after "not available" waits this long, as no survey can be had at once. */
    public static final long RETRY_DELAY_MILLIS = 60 * 1000L;
    private static PollfishManager instance;
    private WeakReference<Activity> activityRef;
    private boolean surveyCompleted = false;

    private PollfishManager() {
    }

    public static synchronized PollfishManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PollfishManager();
        }
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    /** isRetry: the last load found no survey, so this one waits RETRY_DELAY_MILLIS. */
    public void loadSurvey(boolean isRetry) {
        LogUtil.d("pollfish", "loadSurvey isRetry:" + isRetry);
        if (isRetry) {
            TaskManager.execTaskOnUIThreadDelay(() -> loadSurvey(false), RETRY_DELAY_MILLIS);
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            Pollfish.initWith(activity, AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), API_KEY_META_NAME), activity);
        }
    }

    public void setSurveyCompleted(boolean completed) {
        surveyCompleted = completed;
    }

    /** A completed survey is used up: the next one is loaded. */
    public void onSurveyClosed() {
        if (surveyCompleted) {
            surveyCompleted = false;
            loadSurvey(false);
        }
    }
}
