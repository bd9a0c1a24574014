/*
 * Unity player activity that starts the app's ad and survey layers and receives survey callbacks.
 * onCreate registers the activity with BaseLibApp as the Unity activity and starts revenue
 * reporting and the open-ad SDK. It schedules the full ad SDK setup 2.5 seconds later and starts
 * the first survey load. Each survey callback records a statistics event and logs it. Completion,
 * closing, no survey available and not eligible also report back to the PollfishManager. onStart
 * offers a hot open ad each time the activity comes to the front, and every touch is passed to
 * SafeDK touch detection before normal dispatch.
 */
package com.ss.baselib;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.modules.revenue.AdRevenueReporter;
import com.ss.baselib.modules.survey.pollfish.PollfishManager;

import java.lang.ref.WeakReference;

public class MainActivity extends MessagingUnityPlayerActivity implements PollfishSurveyCompletedListener,
        PollfishOpenedListener, PollfishClosedListener, PollfishSurveyReceivedListener, PollfishSurveyNotAvailableListener,
        PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener {
    /**
     * Assigned in initPollfish from onCreate; the callbacks dereference it, so they depend on
     * onCreate having run.
     */
    private PollfishManager surveyHelper;


    /**
     * The first load passes false, as does the reload after a not-eligible callback; only the
     * reload after no survey was available passes true.
     */
    private void initPollfish() {
        surveyHelper = PollfishManager.getInstance(this);
        surveyHelper.loadSurvey(false);
    }

    /**
     * Run through a delayed UI-thread task rather than directly in onCreate.
     */
    private void initAdSdk() {
        AdPlatUtil.INSTANCE.initAllSdk(this);
    }

    @Override
    public void onPollfishSurveyCompleted(@NonNull SurveyInfo survey) {
        StatisticsManager.setStatWithInfo("pf_complete");
        // rid stays 0 when the survey or its reward value is null. It is used only in the log line.
        int rid = 0;
        if (survey != null) {
            rid = survey.getRewardValue() != null?survey.getRewardValue().intValue() : 0;
        }
        // Marks the survey completed on the manager whether or not a reward value was present.
        surveyHelper.setSurveyCompleted(true);
        LogUtil.d("pollfish", "onPollfishSurveyCompleted:" +rid);
    }

    @Override
    public void onPollfishClosed() {
        LogUtil.d("pollfish", "onPollfishClosed");
        // Lets the manager react to the survey view closing.
        surveyHelper.onSurveyClosed();

    }

    @Override
    public void onPollfishSurveyNotAvailable() {
        StatisticsManager.setStatWithInfo("pf_notavailable");
        LogUtil.d("pollfish", "onPollfishSurveyNotAvailable");
        // Asks for another survey straight away, passing true unlike the initial load.
        surveyHelper.loadSurvey(true);
    }

    @Override
    public void onPollfishSurveyReceived(@Nullable SurveyInfo survey) {
        StatisticsManager.setStatWithInfo("pf_received");
        // Logs the reward value, or 0 when the survey or its reward is null; a reward of 25 logs
        // "onPollfishSurveyReceived:25".
        LogUtil.d("pollfish", "onPollfishSurveyReceived:" + (survey != null && survey.getRewardValue() != null ? survey.getRewardValue().intValue() : 0));
    }

    @Override
    public void onUserRejectedSurvey() {
        StatisticsManager.setStatWithInfo("pf_user_reject");
        LogUtil.d("pollfish", "onUserRejectedSurvey");

    }

    @Override
    public void onUserNotEligible() {
        StatisticsManager.setStatWithInfo("pf_noteligible");
        LogUtil.d("pollfish", "onUserNotEligible");
        // Requests another survey with the same false argument as the initial load.
        surveyHelper.loadSurvey(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRevenueReporter.init();
        // Registered right after super.onCreate, so BaseLibApp.getActiveActivity returns this
        // activity before any SDK below starts.
        BaseLibApp.setUnityActivityRef(new WeakReference<>(this));
        SharedPreferencesDataManager.getInstance().needGetGaid();
        AdPlatUtil.INSTANCE.initOpenSdk(this);
        // Posted with a 2500 ms delay, so initAllSdk runs after onCreate has returned and the
        // open-ad SDK has already been started.
        TaskManager.execTaskOnUIThreadDelay(() -> initAdSdk(), 2500);
        initPollfish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from background, not only on the first launch.
        OpenAdManager.getInstance().showHotOpenAdForMainStart();
    }

    @Override
    public void onPollfishOpened() {
        StatisticsManager.setStatWithInfo("pf_open");
        LogUtil.d("pollfish", "onPollfishOpened");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // The touch is reported first; the return value is super's result unchanged, so dispatch
        // behaves as it would without this override.
        DetectTouchUtils.activityOnTouch("com.google.firebase.messaging", me);
        return super.dispatchTouchEvent(me);
    }

}
