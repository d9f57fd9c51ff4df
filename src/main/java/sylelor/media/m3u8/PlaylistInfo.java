/*
 * Holds the int BANDWIDTH value that the parser read for one variant stream; it is set once, at
 * construction.
 */
package sylelor.media.m3u8;

/**
 * Attributes of one variant stream, from its #EXT-X-STREAM-INF tag.
 */
public class PlaylistInfo {
    private final int bandWidth;

    PlaylistInfo(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public int getBandWitdh() {
        return bandWidth;
    }
}
