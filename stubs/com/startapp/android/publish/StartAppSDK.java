// Stand-in for the StartApp SDK's entry point, which no registry serves: it contacts no ad server
// and only logs the app id it is given under the tag "StartApp".
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean enabled) {
        Log.i("StartApp", "init " + appId + " " + enabled);
    }
}
