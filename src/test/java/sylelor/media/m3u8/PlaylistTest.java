/*
 * Feeds strings to Playlist.parse through an in-memory UTF-8 stream; rejects passes only when
 * parsing throws ParseException.
 */
package sylelor.media.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class PlaylistTest {
    private static Playlist parse(String text) throws Exception {
        return Playlist.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void rejects(String text) throws Exception {
        try {
            parse(text);
            fail("parsed: " + text);
        } catch (ParseException expected) {
        }
    }

    @Test
    public void malformedPlaylistsAreRejected() throws Exception {
        // In order: empty input, no header, a bandwidth that is not a number, only
        // AVERAGE-BANDWIDTH (which the pattern must not match), and a URI with a space.
        rejects("");
        rejects("#EXTINF:9,\nseg.ts\n");
        rejects("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=fast\nlow.m3u8\n");
        rejects("#EXTM3U\n#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=5\nlow.m3u8\n");
        rejects("#EXTM3U\n#EXTINF:9,\nseg 0.ts\n");
    }

    @Test
    public void tagsApplyOnlyToTheUriThatFollows() throws Exception {
        // A blank line and an unknown tag between STREAM-INF and its URI keep the info pending,
        // while the segment after that URI gets none.
        Playlist p = parse("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=500\n\n#EXT-X-OTHER\na.m3u8\n#EXTINF:9,\nb.ts\n");
        assertEquals(500, p.getElements().get(0).getPlayListInfo().getBandWitdh());
        assertEquals("a.m3u8", p.getElements().get(0).getURI().toString());
        assertNull(p.getElements().get(1).getPlayListInfo());
    }
}
