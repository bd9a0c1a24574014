package com.ss.baselib.base.unity;

import android.os.Handler;
import android.os.Looper;

/**
 * The Handler kept for the Unity side's messages.
 */
public class MessengerHandler extends Handler {
    public MessengerHandler(Looper looper) {
        super(looper);
    }
}
