package sdk.pendo.io;

/**
 * Holds the app's screen id provider; with none set, screens are named after their activity.
 */
public final class PendoSessionManager {

    /**
     * Gives the id of the screen being shown.
     */
    public interface ScreenIdProvider {
        String getScreenId();
    }

    /**
     * Volatile so a provider set on one thread is seen on others; null means none is set.
     */
    private static volatile ScreenIdProvider screenIdProvider;

    private PendoSessionManager() {
    }

    public static ScreenIdProvider getScreenIdProvider() {
        return screenIdProvider;
    }

    public static void setScreenIdProvider(ScreenIdProvider provider) {
        screenIdProvider = provider;
    }
}
