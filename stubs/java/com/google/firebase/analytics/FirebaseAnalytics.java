// Stand-in for Google's Firebase Analytics, which can't be had here: the app only takes an instance of it.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * Unlike Firebase's, this instance collects and sends nothing.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
