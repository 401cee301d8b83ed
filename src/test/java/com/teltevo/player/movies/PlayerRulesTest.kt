/*
 * Tests the player's pure helper rules by calling VideoPlayerActivity's companion functions and
 * ViewStateStore directly: SRT and WebVTT cue parsing, subtitle byte decoding, time labels, the
 * resume window and language labels. Each test feeds fixed input and compares the exact result, so
 * any change to these helpers' output format fails here.
 */
package com.teltevo.player.movies

import com.teltevo.player.app
import app.ui.SubCue
import app.ui.ViewStateStore
import com.teltevo.player.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** The player's rules: subtitle parsing, time labels, resume thresholds, track labels. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    @Test
    fun parsesSrtCuesInTimeOrderWithoutMarkup() {
        // The cues are out of order, use CRLF line ends and carry bold and positioning tags, and
        // the third holds only empty italic tags. The expected list shows cues sorted by start
        // time, tags stripped, lines joined with a newline, and a cue that is empty after
        // stripping dropped. 01:02:03,004 traces to 3600000 + 120000 + 3000 + 4 = 3723004 ms.
        val srt = "2\r\n00:00:05,500 --> 00:00:07,000\r\nLater\r\n\r\n1\r\n01:02:03,004 --> 01:02:04,000\r\n<b>Bold</b> {\\an8}text\r\nsecond line\r\n\r\n3\r\n00:00:09,000 --> 00:00:10,000\r\n<i></i>\r\n"
        assertEquals(
            listOf(SubCue(5_500, 7_000, "Later"), SubCue(3_723_004, 3_724_000, "Bold text\nsecond line")),
            VideoPlayerActivity.parseSrtCues(srt),
        )
    }

    @Test
    fun parsesVttCuesWithAndWithoutHours() {
        // The header and NOTE block give no cue, the cue identifier line is skipped, and settings
        // after the end time are ignored. A stamp without hours such as 00:01.5 reads as 1500 ms,
        // while 01:00:00.000 reads as 3600000 ms.
        val vtt = "WEBVTT\n\nNOTE a comment\n\ncue-1\n00:01.5 --> 00:03.250 align:start\nShort <c.yellow>form</c>\n\n01:00:00.000 --> 01:00:01.000\nLong form\n"
        assertEquals(
            listOf(SubCue(1_500, 3_250, "Short form"), SubCue(3_600_000, 3_601_000, "Long form")),
            VideoPlayerActivity.parseVttCues(vtt),
        )
    }

    @Test
    fun decodesPackedAndEncodedSubtitleFiles() {
        // The SRT text is gzip-compressed in memory, so decodeSubtitleBytes must detect and
        // inflate it, then read it as UTF-8 to get the Ä back.
        val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("1\n00:00:01,000 --> 00:00:02,000\nÄ\n".toByteArray()) } }
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nÄ\n", VideoPlayerActivity.decodeSubtitleBytes(gz.toByteArray()))
        // A lone 0xE9 byte is not valid UTF-8, and the expected é shows a single-byte fallback
        // reading. The next case shows a leading UTF-8 byte-order mark being removed.
        assertEquals("é", VideoPlayerActivity.decodeSubtitleBytes(byteArrayOf(0xE9.toByte())))
        assertEquals("x", VideoPlayerActivity.decodeSubtitleBytes(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte(), 'x'.code.toByte())))
    }

    @Test
    fun formatsTimes() {
        // The input is in seconds. Minutes are not zero-padded, an hour field appears only from
        // 3600 s (3661 gives 1:01:01), and a negative value shows as 0:00.
        assertEquals("0:00", VideoPlayerActivity.formatTime(0))
        assertEquals("1:05", VideoPlayerActivity.formatTime(65))
        assertEquals("1:01:01", VideoPlayerActivity.formatTime(3661))
        assertEquals("0:00", VideoPlayerActivity.formatTime(-5))
    }

    @Test
    fun resumeIsOfferedOnlyBetweenFiveAndNinetyFivePercent() {
        // at saves a position against a fixed duration of 100000 ms under the same key and reads
        // it back, so each call tests one ratio. 4900 is 4.9 % and gives null, 5000 is exactly 5 %
        // and is kept, 95000 is exactly 95 % and is still kept, and 95100 is past it and gives
        // null.
        val store = ViewStateStore(app)
        fun at(position: Long) = store.run {
            saveWatchPosition(PID, "m", position, 100_000L)
            getWatchPosition(PID, "m")
        }
        assertNull(at(4_900))
        assertNotNull(at(5_000))
        assertEquals(95_000L, at(95_000)!!.positionMs)
        assertNull(at(95_100))
    }

    @Test
    fun namesTrackLanguages() {
        // Three-letter and two-letter codes both map to English names. Text that is not a code
        // passes through unchanged, and blank input gives an empty label.
        assertEquals("English", VideoPlayerActivity.languageName("eng"))
        assertEquals("French", VideoPlayerActivity.languageName("fr"))
        assertEquals("Track 2", VideoPlayerActivity.languageName("Track 2"))
        assertEquals("", VideoPlayerActivity.languageName(" "))
    }
}
