// Plain stand-in for the Umeng share SDK (sharing is a service that is not rebuilt): only the member the app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Nothing to hand the result to: no share platform runs here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
