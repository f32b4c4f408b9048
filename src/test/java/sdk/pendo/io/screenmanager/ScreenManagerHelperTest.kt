package sdk.pendo.io.screenmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.TreeSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.PendoSessionManager
import sdk.pendo.io.sdk.react.PlatformStateManager
import sdk.pendo.io.utilities.ScreenCaptureUtils

@RunWith(RobolectricTestRunner::class)
class ScreenManagerHelperTest {
    open class A : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = 10 + javaClass.simpleName[0].code }
    }
    class B : A()
    class C : A()
    class D : A()

    private val helper = ScreenManagerHelper()

    @After
    fun reset() {
        /**
         * The provider and screen name are static, so they are cleared for the next test.
         */
        PendoSessionManager.setScreenIdProvider(null)
        PlatformStateManager.screenName = null
    }

    /** A and B on the activity, C inside A, D inside a scroll view. */
    private fun activity(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // D sits inside a scroll view and never shows up in the ids or the list.
        val scroll = ScrollView(activity).apply { addView(FrameLayout(activity).apply { id = 3 }) }
        activity.setContentView(LinearLayout(activity).apply {
            addView(FrameLayout(activity).apply { id = 1 })
            addView(FrameLayout(activity).apply { id = 2 })
            addView(scroll)
        })
        val a = A()
        activity.supportFragmentManager.beginTransaction().add(1, a).add(2, B()).add(3, D()).commitNow()
        a.childFragmentManager.beginTransaction().add(a.requireView().id, C()).commitNow()
        return activity
    }

    @Test
    fun calculatesScreenIdFromActivityAndVisibleFragments() {
        val activity = activity()
        // The stale entry is dropped. The list is refilled as A, C, B, with each child right after
        // its parent.
        val infos = arrayListOf(FragmentInfo("Stale", 0, 1))

        // With true only the level-0 fragments form the id, as "AB". With false, C joins too,
        // separated by '|'.
        assertEquals("FragmentActivity_F_AB", helper.calculateRegularScreenId(infos, activity, null, true, "cur"))
        assertEquals(listOf("A" to 0, "C" to 1, "B" to 0), infos.map { it.fragmentName to it.fragmentLevel })
        assertEquals("FragmentActivity_F_A|B|C", helper.calculateRegularScreenId(infos, activity, null, false, "cur"))

        val withBoth = helper.calculateRegularScreenId(infos, activity, ScreenCaptureUtils.Config(true, true), true, "cur")
        // Dialog and panel flags append their markers in that order, and each check finds its own
        // marker alone.
        assertEquals("FragmentActivity_F_AB__DIALOG____PANEL__", withBoth)
        assertTrue(helper.isDialogScreenId(withBoth) && helper.isPanelScreenId(withBoth))
        val dialogOnly = helper.calculateRegularScreenId(infos, activity, ScreenCaptureUtils.Config(true, false), true, "cur")
        assertTrue(helper.isDialogScreenId(dialogOnly) && !helper.isPanelScreenId(dialogOnly))

        PendoSessionManager.setScreenIdProvider { "Home-Screen!" }
        assertEquals("Home-Screen!", helper.getActivityScreenId(activity))
        // The provider's id is returned as given, but characters other than letters and digits are
        // dropped inside the screen id.
        assertEquals("HomeScreen_F_AB", helper.calculateRegularScreenId(infos, activity, null, true, "cur"))
    }

    @Test
    fun nullActivityKeepsCurrentIdAndList() {
        val infos = arrayListOf(FragmentInfo("Kept", 0, 1))
        // With no activity the current id is returned and the list is left untouched.
        assertEquals("cur", helper.calculateRegularScreenId(infos, null, null, true, "cur"))
        assertEquals("Kept", infos.single().fragmentName)
    }

    @Test
    fun buildsFragmentIdsAndScreenNames() {
        // The sorted set fixes the order as A then B. An empty set gives no suffix at all.
        assertEquals("_F_AB", helper.buildFragmentsId(TreeSet(listOf("B", "A")), true))
        assertEquals("_F_A|B", helper.buildFragmentsId(TreeSet(listOf("B", "A")), false))
        assertEquals("", helper.buildFragmentsId(TreeSet(), true))

        assertEquals("cur", helper.getScreenNameOrDefault(PlatformStateManager, "cur"))
        PlatformStateManager.screenName = "Payments"
        assertEquals("Payments", helper.getScreenNameOrDefault(PlatformStateManager, "cur"))
    }
}
