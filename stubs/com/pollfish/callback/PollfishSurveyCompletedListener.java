package com.pollfish.callback;

/* Stand-in for the Pollfish SDK (not served here): told when the person completes a survey. */
public interface PollfishSurveyCompletedListener {
   void onPollfishSurveyCompleted(SurveyInfo survey);
}
