package sdk.pendo.io.utilities

import androidx.fragment.app.Fragment

/**
 * Rests wholly on Fragment.isVisible, so its rules are the ones that apply.
 */
object FragmentFilter {

    /**
     * True when the fragment is added, not hidden, and its view is attached and VISIBLE.
     */
    fun isVisible(fragment: Fragment): Boolean = fragment.isVisible
}
