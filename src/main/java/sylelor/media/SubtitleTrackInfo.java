/*
 * Holds a count of internal subtitle tracks and a list of subtitle names; the list is returned
 * directly, so callers can fill it.
 */
package sylelor.media;

import java.util.ArrayList;

public class SubtitleTrackInfo {
    private int innnerSubtitleCount;
    private ArrayList<String> subtitleNameList =new ArrayList<String>();

    public int getAllInternalSubtitleCount() {
        return innnerSubtitleCount;
    }

    public void setInnnerSubtitleCount(int sc) {
        innnerSubtitleCount = sc;
    }

    public ArrayList<String> getSubtitleNameList() {
        return subtitleNameList;
    }

}
