package internal;

import android.util.Log;

/**
 * Writes the SDK's events to the system log, tagged by component.
 */
public final class EventLog {

    private EventLog() {
    }

    public static void log(LogTags.Component component, Messages.LogMessage message) {
        // Only the enum constant names are logged, always at warning level.
        Log.w(component.name(), message.name());
    }

    public static void logWithDetail(LogTags.Component component, Messages.LogMessage message, String detail) {
        // The detail follows the message name after a colon.
        Log.w(component.name(), message.name() + ": " + detail);
    }
}
