package sdk.pendo.io.stream

internal object LengthPrefix {

    /**
     * The fewest bytes that hold every length up to maxBytes: 1 up to 255, 2 up to 65535, and so on.
     */
    fun lengthBytes(maxBytes: Int): Int {
        var bytes = 1
        // Example: 0 and 255 give 1, 256 gives 2, 65536 gives 3.
        var rest = maxBytes ushr 8
        while (rest > 0) {
            bytes++
            rest = rest ushr 8
        }
        return bytes
    }
}
