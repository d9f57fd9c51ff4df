/*
 * Carries a message naming the text that failed, with the number or URI error as its cause where
 * there is one.
 */
package sylelor.media.m3u8;

/**
 * Thrown when a playlist's text does not follow the M3U8 format.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
