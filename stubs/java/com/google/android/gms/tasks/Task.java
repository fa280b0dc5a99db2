// Stand-in for Google Play services' Task: makes a push token once per install, keeps it in the app's
// preferences and hands the result to the listener on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Function;

public final class Task<T> {
    private final Function<String, T> result;

    public Task(Function<String, T> result) {
        this.result = result;
    }

    /**
     * Unlike Play services, the token is random and kept locally, and stopping the activity never
     * drops the listener.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        SharedPreferences preferences = activity.getSharedPreferences("PUSH_TOKEN_STAND_IN", Activity.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        T value = result.apply(token);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(value));
        return this;
    }
}
