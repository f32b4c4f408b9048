/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served here):
 * a message as FCM delivers it in a bundle, its data pairs plus an optional notification under the
 * "gcm.n." keys.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike the real class, "from", "message_type" and "collapse_key" stay in the data
            // here.
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        notification = bundle.containsKey("gcm.n.title") || bundle.containsKey("gcm.n.body")
                ? new Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body")) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null for a message that carries data only. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
