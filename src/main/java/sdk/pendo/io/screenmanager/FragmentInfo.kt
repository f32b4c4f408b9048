/*
 * One visible fragment: class name, nesting depth, root view hash.
 */
package sdk.pendo.io.screenmanager

data class FragmentInfo(
    val fragmentName: String,
    val fragmentLevel: Int,
    val rootViewHashCode: Int,
)
