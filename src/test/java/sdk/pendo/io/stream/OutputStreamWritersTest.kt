package sdk.pendo.io.stream

import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class OutputStreamWritersTest {

    private fun written(write: ByteArrayOutputStream.() -> Unit) =
        ByteArrayOutputStream().apply(write).toByteArray()

    private fun refused(write: ByteArrayOutputStream.() -> Unit) {
        assertThrows(IllegalArgumentException::class.java) { written(write) }
    }

    @Test
    fun writesMostSignificantByteFirst() {
        // 258 = 0x0102. 65535 fills both bytes, which read as -1 when signed. A negative value, or
        // one of 256^width or more, is refused.
        assertArrayEquals(byteArrayOf(1, 2), written { writeBigEndian(258, 2) })
        assertArrayEquals(byteArrayOf(0, 0, 1, 2), written { writeBigEndian(258, 4) })
        assertArrayEquals(byteArrayOf(-1, -1), written { writeBigEndian(65535, 2) })
        refused { writeBigEndian(-1, 2) }
        refused { writeBigEndian(65536, 2) }
    }

    @Test
    fun prefixWidthFollowsMaxBytes() {
        val data = byteArrayOf(7, 8, 9)
        // The prefix gets as many bytes as maxBytes needs: 255 takes 1, 256 takes 2, 65536 takes
        // 3. A maxBytes below the data length is refused.
        assertArrayEquals(byteArrayOf(3, 7, 8, 9), written { writeLengthPrefixed(data, 255) })
        assertArrayEquals(byteArrayOf(0, 3, 7, 8, 9), written { writeLengthPrefixed(data, 256) })
        assertArrayEquals(byteArrayOf(0, 0, 3, 7, 8, 9), written { writeLengthPrefixed(data, 65536) })
        refused { writeLengthPrefixed(data, 2) }
    }
}
