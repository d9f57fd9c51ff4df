/*
 * Declares callbacks for a download's size, its completion by session ID, and status changes.
 */
package sylelor.filetransfer;

public interface EosDownloadListener {
    void onDownloadSize(long size);
    void onDownloadComplete(int downloadSessionID);
    void onDownloadStatusChanged(int status);
}
