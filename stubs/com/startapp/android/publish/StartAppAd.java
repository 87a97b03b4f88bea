// Stand-in for the StartApp SDK's StartAppAd, which no registry serves. It fetches and draws
// nothing and is never clicked: loadAd readies one ad, and showAd reports it displayed and uses it
// up, else reports that no ad was displayed. Each step is logged under the tag "StartApp"; the
// activity's resume, pause and saved state are taken and need nothing here.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartApp";
    private Ad ready;

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void loadAd() {
        ready = new Ad();
        Log.i(TAG, "ad loaded");
    }

    public void showAd(AdDisplayListener listener) {
        if (ready == null) {
            Log.i(TAG, "ad not displayed");
            listener.adNotDisplayed(null);
            return;
        }
        Ad ad = ready;
        ready = null;
        Log.i(TAG, "ad displayed");
        listener.adDisplayed(ad);
    }
}
