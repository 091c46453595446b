/* Stand-in for Firebase, whose Google push service cannot be had here. */
package com.google.firebase.messaging;

import java.util.Map;

/** A pushed message with its data map. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
