package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.SurveyInfo;

/*
 * Stand-in for the Pollfish SDK (not served here): initWith loads a survey for the activity and
 * reports it, on the main looper, to the listener it is given (received, or not available when a
 * test clears surveyAvailable). What the person does next is called by a test on that listener.
 */
public final class Pollfish {
   public static boolean surveyAvailable = true;
   public static Object listener;
   public static String apiKey;
   public static int loads;

   private Pollfish() {
   }

   public static void initWith(Activity activity, String apiKey, Object listener) {
      Log.d("Pollfish", "initWith " + activity.getClass().getSimpleName() + " key " + apiKey);
      Pollfish.apiKey = apiKey;
      Pollfish.listener = listener;
      loads++;
      new Handler(Looper.getMainLooper()).post(() -> {
         if (surveyAvailable && listener instanceof PollfishSurveyReceivedListener) {
            ((PollfishSurveyReceivedListener) listener).onPollfishSurveyReceived(new SurveyInfo(1));
         } else if (!surveyAvailable && listener instanceof PollfishSurveyNotAvailableListener) {
            ((PollfishSurveyNotAvailableListener) listener).onPollfishSurveyNotAvailable();
         }
      });
   }
}
