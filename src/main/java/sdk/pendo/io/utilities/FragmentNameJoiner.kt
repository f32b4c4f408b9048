package sdk.pendo.io.utilities

object FragmentNameJoiner {
    /**
     * No prefix or postfix: no names give an empty string, one name gives itself.
     */
    fun join(separator: String, names: Iterable<String>): String = names.joinToString(separator)
}
