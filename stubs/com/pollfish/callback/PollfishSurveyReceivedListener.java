package com.pollfish.callback;

/* Stand-in for the Pollfish SDK (not served here): told when a survey has loaded (null info allowed). */
public interface PollfishSurveyReceivedListener {
   void onPollfishSurveyReceived(SurveyInfo survey);
}
