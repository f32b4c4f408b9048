package com.q2.sdk_interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A module that takes in push messages.
 */
public interface PushReceiverModule {

    /** A push message as the modules pass it on, in intents too. */
    class Q2RemoteMessage implements Parcelable {
        /**
         * Any of these may be null; nothing here checks them.
         */
        private final String tag;
        private final String title;
        private final String body;
        /**
         * Stored as given, not copied, and the getter hands out this same map.
         */
        private final Map<String, String> additionalInfo;
        private final String deviceType;
        private final String channelId;
        private final String notificationPriority;
        private final String clickAction;
        private final String authCode;
        private final String sessionGuid;

        public Q2RemoteMessage(String tag, String title, String body, Map<String, String> additionalInfo,
                               String deviceType, String channelId, String notificationPriority,
                               String clickAction, String authCode, String sessionGuid) {
            this.tag = tag;
            this.title = title;
            this.body = body;
            this.additionalInfo = additionalInfo;
            this.deviceType = deviceType;
            this.channelId = channelId;
            this.notificationPriority = notificationPriority;
            this.clickAction = clickAction;
            this.authCode = authCode;
            this.sessionGuid = sessionGuid;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Map<String, String> getAdditionalInfo() {
            return additionalInfo;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getNotificationPriority() {
            return notificationPriority;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getSessionGuid() {
            return sessionGuid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the parcel format. createFromParcel reads the same ten values in the same
         * order, so both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(title);
            dest.writeString(body);
            // A null map is written with length -1, and readMap then adds nothing, so it arrives
            // as an empty map.
            dest.writeMap(additionalInfo);
            dest.writeString(deviceType);
            dest.writeString(channelId);
            dest.writeString(notificationPriority);
            dest.writeString(clickAction);
            dest.writeString(authCode);
            dest.writeString(sessionGuid);
        }

        public static final Creator<Q2RemoteMessage> CREATOR = new Creator<Q2RemoteMessage>() {
            @Override
            public Q2RemoteMessage createFromParcel(Parcel in) {
                String tag = in.readString();
                String title = in.readString();
                String body = in.readString();
                // readMap fills a map it is given, so one is made first; it is a HashMap whatever
                // kind of map was written.
                Map<String, String> additionalInfo = new HashMap<>();
                in.readMap(additionalInfo, String.class.getClassLoader());
                // Java evaluates arguments left to right, so these six reads land on deviceType
                // through sessionGuid in write order.
                return new Q2RemoteMessage(tag, title, body, additionalInfo, in.readString(),
                        in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            }

            @Override
            public Q2RemoteMessage[] newArray(int size) {
                return new Q2RemoteMessage[size];
            }
        };
    }
}
