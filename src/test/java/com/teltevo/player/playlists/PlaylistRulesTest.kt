/*
 * Checks the parsing rules that turn playlist text, pasted links and login replies into app data,
 * with no network involved. The M3U test feeds one in-memory playlist through M3uParser. It reads
 * back the header's account fields and each channel's attributes and stream type. The link test
 * checks that AddPlaylistActivity.parseServerUrl and the manager screen's parsePlaylist agree on
 * which addresses carry Xtream credentials. The last test parses account JSON for a refused login
 * and for an accepted one.
 */
package com.teltevo.player.playlists

import android.os.Looper
import app.ui.ChannelType
import app.ui.M3uParser
import app.ui.PlaylistType
import app.ui.XtreamApi
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.PlaylistManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class PlaylistRulesTest {

    @Test
    fun m3uHeaderFieldsAttributesTypesAndAdultFilter() {
        // The header line carries the account fields as attributes. trimIndent strips the shared
        // leading spaces so that every line starts with its tag.
        val m = M3uParser.parse(BufferedReader(StringReader("""
            #EXTM3U x-expire="1767225600" x-username="bob" password="pw" status="Active" max_connections="3"
            #EXTINF:-1 tvg-id="n1" tvg-name="News One" tvg-logo=" http://x/n1.png " group-title="News",Ignored name
            http://h/live/bob/pw/1.ts
            #EXTINF:-1 group-title="Cinema",Big Film
            http://h/a.mp4
            #EXTINF:-1 group-title="Misc",Show S01E02
            http://h/b
            #EXTINF:-1 group-title="Misc",Clip
            http://h/c.mkv
            #EXTINF:-1 group-title="XXX | Adult",Night
            http://h/d.ts
            #EXTINF:-1,No group
            http://h/e
        """.trimIndent())))
        // Only the connection limit comes back as an Int, while the expiry stays the raw string.
        // The password is read from an attribute named password, which has no x- prefix.
        assertEquals(listOf("1767225600", "bob", "pw", "Active", 3), listOf(m.expDate, m.username, m.password, m.status, m.maxConnections))
        val byName = m.channels.associateBy { it.name }
        // The first entry's name comes from tvg-name, not from the text after the comma, and
        // channels keep the order of the file.
        assertEquals(listOf("News One", "Big Film", "Show S01E02", "Clip", "No group"), m.channels.map { it.name })
        val n = byName.getValue("News One")
        // The logo address is stored as cover, with its surrounding spaces trimmed.
        assertEquals(listOf("n1", "http://x/n1.png", "News", ChannelType.LIVE), listOf(n.tvgId, n.cover, n.groupTitle, n.streamType))
        assertEquals(ChannelType.VOD, byName.getValue("Big Film").streamType)          // group keyword
        assertEquals(ChannelType.SERIES, byName.getValue("Show S01E02").streamType)    // episode pattern
        // the "Misc" group keeps the type of its first entry
        assertEquals(ChannelType.SERIES, byName.getValue("Clip").streamType)
        assertEquals(ChannelType.LIVE, byName.getValue("No group").streamType)         // default
    }

    @Test
    fun xtreamCredentialsAreTakenFromPastedUrls() {
        // In the query form, the credentials come from the username and password parameters and
        // the base is cut down to scheme, host and port.
        assertEquals(Triple("http://h:8080", "u1", "p1"), AddPlaylistActivity.parseServerUrl("http://h:8080/get.php?username=u1&password=p1&type=m3u"))
        // In the path form, the credentials are the first two segments of a /user/pass/id stream
        // address, with characters such as ! kept as typed.
        assertEquals(Triple("http://h", "user_1", "pa!ss"), AddPlaylistActivity.parseServerUrl("http://h/user_1/pa!ss/123.ts"))
        // A plain list path has no credential segments, so it yields null.
        assertNull(AddPlaylistActivity.parseServerUrl("http://h/lists/all.m3u"))
        // A query that has a username but no password also yields null.
        assertNull(AddPlaylistActivity.parseServerUrl("http://h/get.php?username=u1"))
        // Playlists that come from the account server are read by the same rules.
        val a = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The fourth argument is the address. A /user/pass/ path becomes an Xtream playlist whose
        // url holds only the host.
        val p = a.parsePlaylist("id1", "N", "url", "http://h/usr2/pwd2/", "", "", "")!!
        assertEquals(listOf(PlaylistType.XTREAM, "http://h", "usr2", "pwd2"), listOf(p.type, p.url, p.username, p.password))
        // An address ending in .m3u stays an M3U playlist, even though a segment of its path
        // contains dots.
        assertEquals(PlaylistType.M3U, a.parsePlaylist("id2", "N", "url", "http://h/my.list.m3u", "", "", "")!!.type)
    }

    @Test
    fun loginRefusalIsReadFromUserInfo() {
        // auth 0 in user_info marks a refused login, and no other field has to be present.
        val refused = XtreamApi.parseAccountInfo("""{"user_info":{"auth":0}}""", "u", "p")
        assertEquals(0, refused.auth)
        val ok = XtreamApi.parseAccountInfo("""{"user_info":{"auth":1,"status":"Active","exp_date":"1767225600","max_connections":"2"}}""", "u", "p")
        // max_connections arrives as the string "2" and is read as the Int 2. The username is
        // taken from the argument, not from the JSON.
        assertEquals(listOf(1, "Active", "1767225600", 2, "u"), listOf(ok.auth, ok.status, ok.expDate, ok.maxConnections, ok.username))
    }
}
