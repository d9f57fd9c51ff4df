/*
 * Pairs a URI with the info of the tag before it, and isPlayList is decided only by whether that
 * info is null. The constructor is package-private, so elements come from the parser in this
 * package.
 */
package sylelor.media.m3u8;

import java.net.URI;

/**
 * One entry of a playlist: a variant playlist, which has playlist info, or a media segment, which
 * has none.
 */
public class Element {
    private final PlaylistInfo playListInfo;
    private final URI uri;

    Element(PlaylistInfo playListInfo, URI uri) {
        this.playListInfo = playListInfo;
        this.uri = uri;
    }

    public boolean isPlayList() {
        return playListInfo != null;
    }

    /**
     * Null for a media segment.
     */
    public PlaylistInfo getPlayListInfo() {
        return playListInfo;
    }

    public URI getURI() {
        return uri;
    }
}
