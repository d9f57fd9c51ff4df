/*
 * Fetches a playlist from a URL on a background thread, parses it, and reports success or an error
 * code through a listener. start creates a thread only when none exists or the previous one has
 * terminated. run opens the URL, parses it with Playlist.parse and records the host, then ends
 * after one attempt whether it succeeds or fails. After a successful parse, getBandList turns a
 * master playlist's entries into bandwidth/URL pairs, resolves relative URIs against the fetched
 * path, and sorts them with the highest bandwidth first.
 */
package sylelor.media.m3u8;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownM3u8File implements Runnable {
    private static final String TAG = "DownM3u8File";
    private String path = "";
    private String strHost = "";
    /**
     * Runs run(); start replaces it only after it has terminated.
     */
    protected Thread mThread = null;
    /**
     * Set true by stop and false by start; the fetch loop in run is entered only while it is
     * false.
     */
    private boolean isStopping = false;
    /**
     * Stays null until a parse succeeds; getPlaylist, isDoubleM3u8 and getBandList all read it.
     */
    private Playlist playlist = null;
    private DownM3u8FileListener downM3u8FileListener = null;

    public void setListener(DownM3u8FileListener CallBack) {
        downM3u8FileListener = CallBack;
    }

    /**
     * One variant from a master playlist: its declared bandwidth and its URL, made absolute when
     * it was relative.
     */
    public class BandData {
        public int band = 0;
        public String url = "";

        public BandData(int band, String url) {
            this.band = band;
            this.url = url;
        }
    }

    /**
     * Both callbacks are invoked from run, so they run on the worker thread rather than on the
     * caller's thread.
     */
    public interface DownM3u8FileListener {
        public void OnParseSuccess();

        public void OnParseError(int errorType);
    }

    public DownM3u8File(String strPath) {
        this.path = strPath;
    }

    public void setPath(String strPath) {
        this.path = strPath;
    }

    /**
     * Clears the stop flag first; if a thread is still running, no new one is created, so a second
     * call only resets the flag.
     */
    public void start() {
        isStopping = false;
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    /**
     * The flag only keeps the loop from being entered; an attempt already under way ends at its
     * own break.
     */
    public void stop() {
        isStopping = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * These values are stored in errorType and passed to OnParseError; NO_ERROR is never passed to
     * the listener.
     */
    private static final int NO_ERROR = 0;
    public static final int URL_ERROR = 1;
    public static final int IO_ERROR = 2;
    public static final int PARSE_ERROR = 3;

    /**
     * The outcome of the current run; OnParseSuccess is sent only if this is still NO_ERROR at the
     * end.
     */
    private int errorType = NO_ERROR;

    public void run() {
        Log.d(TAG, "DownM3u8File started");

        // .mp4 and streamnet URLs are not parsed as playlists
        if (path.contains(".mp4") || path.contains("http://streamnet")) {
            if (downM3u8FileListener != null) {
                downM3u8FileListener.OnParseError(PARSE_ERROR);
            }
            // Such paths end the run with PARSE_ERROR and make no network access.
            errorType = PARSE_ERROR;
            Log.i(TAG, "path.contains(.mp4 / http://streamnet), url:" + path);
            return;
        }

        // Reset here so that a new start after a failed run can still report success.
        errorType = NO_ERROR;
        // Every branch of the body ends in break, so there is at most one attempt. If stop ran
        // before this point, nothing is fetched; errorType then stays NO_ERROR and OnParseSuccess
        // is still sent, with playlist unchanged.
        while (!isStopping) {
            InputStream in = null;
            try {
                URL uri = new URL(path);
                in = uri.openStream();

                playlist = Playlist.parse(in);
                // The host is recorded only after a successful parse; getBandList needs it to
                // rebuild root-relative URIs.
                strHost = getHost(path);

                Log.i(TAG, "Playlist.parse ok,url:" + path);
                break;
            } catch (MalformedURLException e) {
                if (downM3u8FileListener != null) {
                    downM3u8FileListener.OnParseError(URL_ERROR);
                }
                e.printStackTrace();
                errorType = URL_ERROR;
                break;
            } catch (IOException e) {
                if (downM3u8FileListener != null) {
                    downM3u8FileListener.OnParseError(IO_ERROR);
                }
                e.printStackTrace();
                errorType = IO_ERROR;
                break;
            } catch (ParseException e) {
                if (downM3u8FileListener != null) {
                    downM3u8FileListener.OnParseError(PARSE_ERROR);
                }
                e.printStackTrace();
                errorType = PARSE_ERROR;
                break;
            } finally {
                // A failure while closing also sends IO_ERROR, even after a successful parse.
                // errorType is not changed here, so OnParseSuccess still follows.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    if (downM3u8FileListener != null) {
                        downM3u8FileListener.OnParseError(IO_ERROR);
                    }
                    e.printStackTrace();
                }
            }
        }

        if ((downM3u8FileListener != null) && (errorType == NO_ERROR)) {
            downM3u8FileListener.OnParseSuccess();
        }
        Log.d(TAG, "DownM3u8File end");
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Treats the playlist as a master playlist when its first element is a playlist entry with a
     * positive bandwidth; later elements are not checked.
     */
    public boolean isDoubleM3u8() {
        if (playlist != null) {
            List<Element> el = playlist.getElements();
            if (el.size() > 0) {
                if (el.get(0).isPlayList() && el.get(0).getPlayListInfo() != null && el.get(0).getPlayListInfo().getBandWitdh() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty list unless a master playlist was parsed; otherwise it returns one entry
     * per element, and an element without playlist info gets band 0.
     */
    public ArrayList<BandData> getBandList() {
        // 6 is only the initial capacity; the list grows as needed.
        ArrayList<BandData> list = new ArrayList<BandData>(6);
        if (playlist == null) {
            return list;
        }
        if (!isDoubleM3u8()) {
            return list;
        }

        int size = playlist.getElements().size();
        for (int index = 0; index < size; index++) {

            String str = playlist.getElements().get(index).getURI().toString();
            int band = 0;
            Element el = playlist.getElements().get(index);
            if (el.getPlayListInfo() != null) {
                band = el.getPlayListInfo().getBandWitdh();
            }
            // A URI lacking "http:" and "https:" is relative and is rebuilt.
            if (!str.contains("http:") && !str.contains("https:")) {
                str = makeAbsoluteUrl(str, strHost, path);
            }

            BandData data = new BandData(band, str);
            list.add(data);
        }

        if (list.size() > 1) {
            Collections.sort(list, new Comparator<BandData>() {
                @Override
                public int compare(BandData o1, BandData o2) {
                    // Subtracting the bands gives descending order, e.g. bands 800000 and 1500000
                    // put 1500000 first; for non-negative bands the difference cannot overflow
                    // int.
                    return (o2.band - o1.band);
                }
            });
        }

        return list;
    }

    /**
     * Keys the map by bandwidth and keeps URIs as given, so of two entries with the same bandwidth
     * only the later URI remains; the returned HashMap has no defined key order.
     */
    private HashMap<Integer, String> getMap() {
        HashMap<Integer, String> map = new HashMap<Integer, String>(6);
        if (playlist == null) {
            return map;
        }
        if (!isDoubleM3u8()) {
            return map;
        }

        int size = playlist.getElements().size();
        for (int index = 0; index < size; index++) {
            String str = playlist.getElements().get(index).getURI().toString();
            int band = playlist.getElements().get(index).getPlayListInfo().getBandWitdh();
            map.put(band, str);

            Log.d(TAG, "band:" + band);
            Log.d(TAG, "url:" + str);
        }

        if (map.size() > 1) {
            List<Map.Entry<Integer, String>> sortList = new ArrayList<Map.Entry<Integer, String>>(map.entrySet());
            Collections.sort(sortList, new Comparator<Map.Entry<Integer, String>>() {
                @Override
                public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                    return (o2.getKey() - o1.getKey());
                }
            });
        }

        return map;
    }

    public String getPath() {
        return path;
    }

    /**
     * A leading slash keeps the parent's scheme and takes the given host; any other line replaces
     * everything after the parent's last slash. For a parent with scheme http, host h and path
     * /a/list.m3u8, "/b.m3u8" gives http, "://", h and /b.m3u8, while "b.m3u8" gives the parent
     * with list.m3u8 replaced by b.m3u8.
     */
    private String makeAbsoluteUrl(String line, String host, String ParentURL) {
        String strReturn = line;

        if (line.startsWith("/")) {
            strReturn = ParentURL.substring(0, ParentURL.indexOf(":")) + "://" + host + line;
        } else {
            strReturn = ParentURL.substring(0, ParentURL.lastIndexOf("/") + 1) + line;
        }

        return strReturn;
    }

    /**
     * Uses the URL authority, so a port or user info in the path is kept; a malformed path gives
     * an empty string.
     */
    private String getHost(String path) {
        String host = "";
        try {
            URL u = new URL(path);
            host = u.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

}
