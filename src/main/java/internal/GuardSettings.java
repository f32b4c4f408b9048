package internal;

import android.os.Build;

/**
 * The SDK's settings: the user agent its requests carry, and whether its security checks are off
 * (they are on unless something turns them off).
 */
public final class GuardSettings {

    /**
     * Private with no setter in this class, so it stays false and the checks stay on.
     */
    private static boolean securityCheckDisabled = false;

    private GuardSettings() {
    }

    /** The platform's HTTP user agent, or one made the way the platform makes it where it set none. */
    public static String getUserAgent() {
        // The fallback string is built on every call, even when http.agent is set.
        return System.getProperty("http.agent", "Dalvik/" + System.getProperty("java.vm.version")
                + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")");
    }

    public static boolean isSecurityCheckDisabled() {
        return securityCheckDisabled;
    }
}
