package sdk.pendo.io.screenmanager

object ReflectUtil {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first callers still run one lookup.
     */
    private val androidXIncluded: Boolean by lazy {
        try {
            Class.forName("androidx.core.widget.NestedScrollView")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Makes the class lookup the capture rests on ahead of time, off the main thread.
     */
    fun prepareForCapture() {
        // Reading the property is what runs the lookup.
        androidXIncluded
    }

    /**
     * Whether androidx's NestedScrollView is on the classpath, looked up once.
     */
    fun isAndroidXToBeIncluded(): Boolean = androidXIncluded
}
