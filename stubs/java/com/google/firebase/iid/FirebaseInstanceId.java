// Stand-in for Google's Firebase Instance ID service, which can't be had here: it hands out a push token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Unlike Firebase, the token is made locally.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(InstanceIdResult::new);
    }
}
