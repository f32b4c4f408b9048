package logging;

import android.util.Log;

/**
 * The modules' logger, writing to android.util.Log.
 */
public final class AppLog {

    private static final String DEFAULT_TAG = "AppLog";

    private AppLog() {
    }

    /**
     * Debug level under the fixed tag AppLog; a Tagged logger uses its own tag instead.
     */
    public static void log(String message) {
        Log.d(DEFAULT_TAG, message);
    }

    /**
     * The throwable comes first here, while Log.d takes it last.
     */
    public static void d(Throwable throwable, String message) {
        Log.d(DEFAULT_TAG, message, throwable);
    }

    public static Tagged tag(String name) {
        return new Tagged(name);
    }

    /** Logs under the tag it was made with. */
    public static final class Tagged {
        private final String tag;

        private Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            Log.d(tag, message);
        }
    }
}
