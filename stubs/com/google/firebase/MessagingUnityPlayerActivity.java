package com.google.firebase;

import android.app.Activity;

/* Stand-in for Unity's host activity (the Unity engine is the host, not rebuilt here): a plain Activity. */
public class MessagingUnityPlayerActivity extends Activity {
}
