// Stand-in for the StartApp SDK's Ad, which no registry serves: one ad, readied by loadAd.
package com.startapp.android.publish;

public class Ad {
}
