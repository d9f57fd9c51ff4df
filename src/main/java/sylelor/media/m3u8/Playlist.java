/*
 * Reads a playlist line by line. The first line must be the header. A STREAM-INF tag stores its
 * bandwidth as pending info, and the next line that is neither blank nor a tag becomes an element
 * carrying that info, after which the pending info is cleared. The elements are held in an
 * unmodifiable list.
 */
package sylelor.media.m3u8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An M3U8 playlist: its variant playlists (#EXT-X-STREAM-INF) and media segments (#EXTINF), each
 * with the URI on the line that follows its tag. Other tags are skipped.
 */
public class Playlist {
    private static final String HEADER = "#EXTM3U";
    private static final String STREAM_INF = "#EXT-X-STREAM-INF:";
    /**
     * Anchored at the start or after a comma so AVERAGE-BANDWIDTH is never taken for it:
     * "AVERAGE-BANDWIDTH=1,BANDWIDTH=1280000" yields 1280000.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)\\s*BANDWIDTH=([^,]*)");

    private final List<Element> elements;

    private Playlist(List<Element> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    public List<Element> getElements() {
        return elements;
    }

    public static Playlist parse(InputStream in) throws IOException, ParseException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line = reader.readLine();
        // An empty stream gives a null first line and is rejected like a wrong header.
        if (line == null || !line.trim().equals(HEADER)) {
            throw new ParseException("missing " + HEADER + " header");
        }
        List<Element> elements = new ArrayList<Element>();
        PlaylistInfo info = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith(STREAM_INF)) {
                // A second STREAM-INF before any URI replaces the first; its attributes are the
                // text after the colon.
                info = new PlaylistInfo(parseBandwidth(line.substring(STREAM_INF.length())));
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                elements.add(new Element(info, parseUri(line)));
                info = null;
            }
        }
        return new Playlist(elements);
    }

    private static int parseBandwidth(String attributes) throws ParseException {
        Matcher m = BANDWIDTH.matcher(attributes);
        if (!m.find()) {
            throw new ParseException("no BANDWIDTH in " + attributes);
        }
        try {
            // A value beyond the int range, such as 3000000000, fails here too and becomes a
            // ParseException.
            return Integer.parseInt(m.group(1).trim());
        } catch (NumberFormatException e) {
            throw new ParseException("bad BANDWIDTH in " + attributes, e);
        }
    }

    private static URI parseUri(String line) throws ParseException {
        try {
            // Relative URIs are kept relative; a line with a space, such as "seg 0.ts", fails.
            return new URI(line);
        } catch (URISyntaxException e) {
            throw new ParseException("bad URI " + line, e);
        }
    }
}
