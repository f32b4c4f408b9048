package com.q2.app.ws.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A push target as the server keeps it.
 */
public class PushResponseEntity {
    /** Format of serverSyncTime, in UTC. */
    public static final String SERVER_SYNC_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public int userId;
    public String gcmToken;
    public String nickName;
    public boolean enabled;
    public boolean deleted;
    public boolean useForAlerts;
    public boolean useForSecAlerts;
    public boolean useForSAC;
    public String serverSyncTime;

    /**
     * The server's last change of this target in milliseconds since the epoch, or 0 when the server
     * gave no time or one that does not parse.
     */
    public long getServerSyncTimeAsDateTime() {
        if (serverSyncTime == null) {
            return 0;
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_SYNC_TIME_FORMAT, Locale.US);
        // The trailing 'Z' is a quoted literal, not a zone, so without this the time would be read
        // in the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(serverSyncTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
