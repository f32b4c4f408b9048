package sdk.pendo.io.screenmanager

import android.app.Activity
import android.view.ViewParent
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.util.ArrayList
import java.util.TreeSet
import sdk.pendo.io.PendoSessionManager
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.sdk.react.PlatformStateManager
import sdk.pendo.io.utilities.FragmentFilter
import sdk.pendo.io.utilities.FragmentNameJoiner
import sdk.pendo.io.utilities.ScreenCaptureUtils

internal class ScreenManagerHelper {

    fun getDrawerScreenId(): String {
        return "__DRAWER__"
    }

    /**
     * Rebuilds fragmentsInfoList in place as a side effect; with a null activity it returns
     * currentScreenId and leaves the list untouched.
     */
    fun calculateRegularScreenId(
        fragmentsInfoList: ArrayList<FragmentInfo>,
        activity: Activity?,
        captureConfigState: ScreenCaptureUtils.Config?,
        isReplayEnabled: Boolean,
        currentScreenId: String
    ): String {
        var retValue = ""
        activity?.let {
            val builder = StringBuilder("")

            // collect the fragments
            builder.append(getActivityScreenId(it))
            // Clearing first keeps fragments from an earlier screen out of the list.
            fragmentsInfoList.clear()
            fragmentsInfoList.addAll(collectAllVisibleFragmentsInfo(it))
            // With replay enabled only first-level fragment names go into the id.
            val fragmentsNames = collectFragmentNames(fragmentsInfoList, isReplayEnabled)

            builder.append(buildFragmentsId(fragmentsNames, isReplayEnabled))

            //process dialog/panel
            captureConfigState?.let {
                builder.append(buildDialogPanelSuffix(it.hasDialog(), it.hasPanel()))
            } ?: PendoLogger.w("ScreenManagerHelper.calculateRegularScreenId -> root view is null")

            //remove any chars except alphanumerics, '_' and '|'
            retValue = NON_ALPHANUMERIC_PATTERN.replace(builder, "")


        } ?: let {
            PendoLogger.w("ScreenManagerHelper.calculateRegularScreenId -> activity is null")
            return currentScreenId
        }

        return retValue
    }

    /**
     * Names come from a TreeSet, so they join in sorted order with no duplicates, and the same
     * fragments give the same id whatever order they were added in. For "A" and "B" this gives
     * "_F_AB" when addSubFragments is true, else "_F_A|B"; an empty set gives "".
     */
    fun buildFragmentsId(fragmentsNames: TreeSet<String>, addSubFragments: Boolean): String {
        val builder: StringBuilder = StringBuilder("")
        if (fragmentsNames.isNotEmpty()) {
            builder.append("_F_")
            builder.append(
                if (addSubFragments) FragmentNameJoiner.join(
                    "",
                    fragmentsNames
                ) else FragmentNameJoiner.join(
                    "|",
                    fragmentsNames
                )
            )
        }

        return builder.toString()
    }

    fun getScreenNameOrDefault(
        platformStateManager: PlatformStateManager,
        currentScreenId: String
    ): String {
        return platformStateManager.screenName ?: currentScreenId
    }

    /**
     * The markers are fixed, so the same dialog or panel keeps the same screen id.
     */
    fun buildDialogPanelSuffix(isDialog: Boolean, isPanel: Boolean): String {
        val builder = StringBuilder("")
        if (isDialog) {
            builder.append("__DIALOG__")
        }
        if (isPanel) {
            builder.append("__PANEL__")
        }

        return builder.toString()
    }

    /**
     * Fetches recursive active fragments from Fragment Manager only from FragmentActivity
     */
    fun collectAllVisibleFragmentsInfo(activity: Activity) : ArrayList<FragmentInfo> {
        val visibleFragmentsList = ArrayList<FragmentInfo>()

        if (activity is FragmentActivity) {
            collectVisibleFragments(activity.supportFragmentManager, visibleFragmentsList, 0)
        } else {
            PendoLogger.d("ScreenManagerHelper.collectAllVisibleFragmentsInfo, activity is not FragmentActivity")
        }
        return visibleFragmentsList
    }

    /**
     * Get the set of visible fragments names
     * @param fragmentsInfoList - the list of visible fragments for current activity
     * @param firstLevelOnly - keep only the names of the first-level fragments
     * @return the sorted set of visible fragments names
     */
    fun collectFragmentNames(fragmentsInfoList: ArrayList<FragmentInfo>,
                             firstLevelOnly: Boolean): TreeSet<String> {
        val fragmentNames = TreeSet<String>()
        for (item in fragmentsInfoList) {
            if (firstLevelOnly && item.fragmentLevel != 0) {
                continue
            }

            fragmentNames.add(item.fragmentName)
        }
        return fragmentNames
    }

    /**
     *  Recursive way to fetch all visible fragments from a given fragment manager recursively
     *  @param fragmentManager the fragment manager to check
     *  @param visibleFragmentsList the temporary list to keep fragment data for a further processing
     *  @param fragmentLevel - the level of a sub-fragments - to keep only the 0-level in the final list
     */
    fun collectVisibleFragments(fragmentManager: FragmentManager?,
                                        visibleFragmentsList: ArrayList<FragmentInfo>,
                                        fragmentLevel : Int = 0) {
        fragmentManager?.let {
            // Traverses depth-first: each visible fragment is added before its children, which get
            // level + 1. Fragments whose view sits inside a scroll view are skipped along with all
            // their children.
            if (it.fragments.isNotEmpty()) {
                // collect all fragments of current manager, process only visible ones
                for (fragment in it.fragments.toList()) {
                    // check if the parent is scrollview
                    val fragmentViewParentIsScroll = if (ReflectUtil.isAndroidXToBeIncluded()) {
                        // Scroll ancestors are checked only when AndroidX is to be included, since
                        // the check uses NestedScrollView; otherwise nothing is excluded for
                        // scrolling.
                        isInsideScrollView(fragment.view?.parent)
                    } else {
                        false
                    }

                    if (FragmentFilter.isVisible(fragment) && !fragmentViewParentIsScroll) {
                        //add the fragment name
                        val fragmentName = fragment.javaClass.simpleName
                        // -1 marks a fragment that has no view.
                        val rootViewHashCode = fragment.view?.hashCode() ?: -1

                        visibleFragmentsList.add(FragmentInfo(fragmentName = fragmentName,
                            fragmentLevel = fragmentLevel, rootViewHashCode = rootViewHashCode))
                        // check for the fragment's child and prepare for recursive anchor
                        // handle the nested fragments - depth-first search
                        collectVisibleFragments(fragment.childFragmentManager, visibleFragmentsList, fragmentLevel+1)
                    }
                }
            }
        }?:let{
           PendoLogger.e( "ScreenManagerHelper.allActivityFragmentsInfo, fragment manager is null")
        }
    }

    /**
     * Checks recursively whether the given parent or one of its ancestors is a scroll view
     */
    private fun isInsideScrollView(parent: ViewParent?): Boolean {
        parent?.let {
            return if (it is NestedScrollView || it is ScrollView) {
                return true
            } else {
                //repeat with the parent of a parent
                isInsideScrollView(it.parent)
            }
        }

        return false
    }

    /**
     * Checking if current screen id corresponds to dialog screen segment
     * @param currentScreenId - the current screen id
     * @return - if the screen id contains dialog screen id segment
     */
    fun isDialogScreenId(currentScreenId: String): Boolean {
        return currentScreenId.contains("__DIALOG__")
    }

    /**
     * Checking if current screen id corresponds to panel screen segment
     * @param currentScreenId - the current screen id
     * @return - if the screen id contains panel screen id segment
     */
    fun isPanelScreenId(currentScreenId: String): Boolean {
        return currentScreenId.contains("__PANEL__")
    }

    /**
     * Get the base part of a screen id
     */
    fun getActivityScreenId(activity: Activity): String {
        // A registered screen id provider takes precedence over the activity class name.
        return (if (PendoSessionManager.getScreenIdProvider() != null)
            StringBuilder(PendoSessionManager.getScreenIdProvider().screenId)
        else
            StringBuilder(activity.javaClass.simpleName)
                ).toString()
    }

    companion object {
        /**
         * Keeps only ASCII letters, digits, '_' and '|'; everything else is removed.
         */
        private val NON_ALPHANUMERIC_PATTERN = Regex("[^\\dA-Za-z0-9_|]")
    }
}
