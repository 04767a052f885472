// Plain stand-in for the Getui push SDK (push is a service that is not rebuilt): only the members the app calls.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** No push service is started. */
    public void initialize(Context context) {
    }
}
