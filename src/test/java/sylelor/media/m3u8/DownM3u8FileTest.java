/*
 * Tests the playlist downloader against a local HTTP server that answers by path suffix:
 * master.m3u8 with four variants, media.m3u8 with two segments, page.html with HTML, and 404 for
 * anything else. run starts a download, checks that exactly one callback arrives with the expected
 * code, and returns the downloader for further checks.
 */
package sylelor.media.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownM3u8FileTest {
    private static final String VARIANTS = "#EXTM3U\n"
            + "#EXT-X-VERSION:3\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=640000,CODECS=\"avc1.4d401f,mp4a.40.2\"\n"
            + "low/index.m3u8\n"
            + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=2560000\n"
            + "http://cdn.example/high.m3u8\n"
            + "#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=1,BANDWIDTH=1280000\n"
            + "/mid/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=320000\n"
            + "https://cdn.example/sd/index.m3u8\n";
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:9.0,\nseg0.ts\n#EXTINF:9.0,\nseg1.ts\n";

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private final LinkedBlockingQueue<Integer> outcomes = new LinkedBlockingQueue<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back, so no fixed port is
        // needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted on every request so a test can prove a URL was not fetched.
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String body = path.endsWith("master.m3u8") ? VARIANTS
                    : path.endsWith("media.m3u8") ? MEDIA
                    : path.endsWith("page.html") ? "<html></html>" : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends headers with no body; it is used for the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the download and returns 0 on success, else the error type. */
    private DownM3u8File run(String path, int expected) throws Exception {
        DownM3u8File file = new DownM3u8File(path);
        file.setListener(new DownM3u8File.DownM3u8FileListener() {
            @Override
            public void OnParseSuccess() {
                outcomes.add(0);
            }

            @Override
            public void OnParseError(int errorType) {
                outcomes.add(errorType);
            }
        });
        file.start();
        // The first callback must be the expected one, with 0 meaning OnParseSuccess.
        assertEquals(Integer.valueOf(expected), outcomes.poll(10, TimeUnit.SECONDS));
        // Joining the download thread before the emptiness check makes sure a second callback, had
        // it come, would already be queued.
        file.mThread.join(10000);
        assertTrue(outcomes.isEmpty());
        return file;
    }

    @Test
    public void variantPlaylistGivesBandsHighestFirstWithAbsoluteUrls() throws Exception {
        // The master lists 640000, 2560000, 1280000 and 320000, and the bands must come back
        // sorted highest first. low/index.m3u8 resolves against /live/, /mid/index.m3u8 against
        // the server root, and absolute URLs stay as they are.
        DownM3u8File file = run(url("/live/master.m3u8"), 0);
        assertTrue(file.isDoubleM3u8());
        List<String> bands = new ArrayList<>();
        for (DownM3u8File.BandData band : file.getBandList()) {
            bands.add(band.band + " " + band.url);
        }
        assertEquals(List.of("2560000 http://cdn.example/high.m3u8",
                "1280000 " + url("/mid/index.m3u8"),
                "640000 " + url("/live/low/index.m3u8"),
                "320000 https://cdn.example/sd/index.m3u8"), bands);

        Path local = Files.write(Files.createTempFile("master", ".m3u8"), VARIANTS.getBytes(StandardCharsets.UTF_8));
        assertEquals("a root-relative URI keeps the parent's scheme", "file:///mid/index.m3u8",
                run("file://" + local, 0).getBandList().get(1).url);
    }

    @Test
    public void mediaPlaylistIsNoVariantList() throws Exception {
        // A media playlist parses into its two segments but gives no bands.
        DownM3u8File file = run(url("/vod/media.m3u8"), 0);
        assertEquals(2, file.getPlaylist().getElements().size());
        assertFalse(file.isDoubleM3u8());
        assertTrue(file.getBandList().isEmpty());
    }

    @Test
    public void eachFailureReportsItsType() throws Exception {
        // Each error type comes from a different case: a string that is no URL, a 404, a body
        // without the header, and an .mp4 name, which is rejected without a request, as the
        // counter shows.
        run("not a url", DownM3u8File.URL_ERROR);
        run(url("/missing.m3u8"), DownM3u8File.IO_ERROR);
        run(url("/page.html"), DownM3u8File.PARSE_ERROR);
        int before = requests.get();
        run(url("/movie.mp4"), DownM3u8File.PARSE_ERROR);
        assertEquals("an .mp4 is not fetched", before, requests.get());
    }
}
