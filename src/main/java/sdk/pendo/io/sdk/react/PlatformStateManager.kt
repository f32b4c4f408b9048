package sdk.pendo.io.sdk.react

/**
 * State reported by a cross-platform host; screenName stays null until the host names a screen.
 */
object PlatformStateManager {
    /**
     * Volatile so a name set on the host's thread is seen on others.
     */
    @Volatile
    var screenName: String? = null
}
