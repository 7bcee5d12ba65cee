// A small stand-in for the com.google.firebase.messaging RemoteMessage of the push service that
// can't be had here: one message's data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
