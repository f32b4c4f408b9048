package sdk.pendo.io.screenid

import java.util.UUID

object ScreenIdGenerator {

    /**
     * A new random id of hex digits.
     */
    fun generate(): String = UUID.randomUUID().toString().replace("-", "")
}
