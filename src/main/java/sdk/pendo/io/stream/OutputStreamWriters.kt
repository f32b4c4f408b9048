/*
 * Writes non-negative integers as fixed-width big-endian bytes, and byte arrays behind such a
 * length prefix, to an OutputStream.
 */
package sdk.pendo.io.stream

import java.io.IOException
import java.io.OutputStream
import kotlin.math.pow

@Throws(IOException::class)
internal fun OutputStream.writeBigEndian(value: Long, byteCount: Int) {
    require(value >= 0L)
    // For example, byteCount 2 accepts values up to 65535.
    require(value < (256.0).pow(byteCount)) { "Value $value cannot be stored in $byteCount bytes" }

    // Most significant byte first: value 0x0102 with byteCount 2 writes 0x01 (shift 8), then 0x02
    // (shift 0).
    for (i in byteCount downTo 1) {
        val shiftBits = 8 * (i - 1)
        val byteMask: Long = 0xFFL shl shiftBits

        val byteValue = (value and byteMask) shr shiftBits
        write(byteValue.toByte().toInt())
    }
}

@Throws(IOException::class)
internal fun OutputStream.writeLengthPrefixed(data: ByteArray, maxBytes: Int) {
    require(data.size <= maxBytes)
    // The prefix width comes from maxBytes, not from the data size, so every array written with
    // the same maxBytes gets the same prefix width.
    val lenBytes = LengthPrefix.lengthBytes(maxBytes)
    writeBigEndian(data.size.toLong(), lenBytes)
    write(data, 0, data.size)
}
