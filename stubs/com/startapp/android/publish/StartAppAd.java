// Stand-in for the StartApp SDK's StartAppAd, which no registry serves. It fetches and draws
// nothing and is never clicked: loadAd readies one ad, showAd reports it displayed while the
// activity is resumed and uses it up, and the saved state keeps a readied ad. Each step is logged
// under the tag "StartApp".
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartApp";
    private static final String READY = "startapp.ready";
    private Ad ready;
    private boolean resumed;

    public StartAppAd(Context context) {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(READY, ready != null);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.getBoolean(READY)) {
            ready = new Ad();
        }
    }

    public void loadAd() {
        ready = new Ad();
        Log.i(TAG, "ad loaded");
    }

    public void showAd(AdDisplayListener listener) {
        if (ready == null || !resumed) {
            Log.i(TAG, "ad not displayed");
            listener.adNotDisplayed(ready);
            return;
        }
        Ad ad = ready;
        ready = null;
        Log.i(TAG, "ad displayed");
        listener.adDisplayed(ad);
    }
}
