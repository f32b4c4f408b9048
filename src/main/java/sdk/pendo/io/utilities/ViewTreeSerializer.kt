package sdk.pendo.io.utilities

import android.view.View
import android.view.ViewGroup
import org.json.JSONArray
import org.json.JSONObject

object ViewTreeSerializer {

    /**
     * Gives one JSON object per root view, each with its class, id, bounds and children; with
     * visibleOnly, views that are not VISIBLE are left out along with their children.
     */
    fun serialize(rootViews: HashSet<View>, visibleOnly: Boolean): JSONArray? {
        val views = JSONArray()
        // HashSet order is undefined, so roots may come out in any order.
        for (view in rootViews) {
            serializeView(view, visibleOnly)?.let { views.put(it) }
        }
        return views
    }

    private fun serializeView(view: View, visibleOnly: Boolean): JSONObject? {
        if (visibleOnly && view.visibility != View.VISIBLE) return null
        val json = JSONObject()
            .put("class", view.javaClass.name)
            .put("id", view.id)
            .put("left", view.left)
            .put("top", view.top)
            .put("width", view.width)
            .put("height", view.height)
        // Only groups get a children key, an empty array when no child is kept.
        if (view is ViewGroup) {
            val children = JSONArray()
            for (index in 0 until view.childCount) {
                serializeView(view.getChildAt(index), visibleOnly)?.let { children.put(it) }
            }
            json.put("children", children)
        }
        return json
    }
}
