/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Cloud Messaging, a push host).
 * No Google push service runs here: the instance id is a random id kept for the process, and no
 * messaging token is ever issued (getToken returns null).
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String mId = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return mId;
    }

    /** The messaging token; null, as no push service registers this device. */
    public String getToken() {
        return null;
    }
}
