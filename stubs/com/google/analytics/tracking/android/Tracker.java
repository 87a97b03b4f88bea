// Stand-in for Google Analytics v3's Tracker, which no registry serves: it keeps the fields that
// are set and logs each hit, with those fields, under the tag "Analytics" instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> fields = new TreeMap<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(fields);
        all.putAll(hit);
        Log.i("Analytics", all.toString());
    }
}
