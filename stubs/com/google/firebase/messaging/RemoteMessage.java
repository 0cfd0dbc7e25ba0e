/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's sender and data payload,
 * under the names its callers use (v0() the data, w0() the sender).
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public Map<String, String> v0() {
        return data;
    }

    public String w0() {
        return from;
    }
}
