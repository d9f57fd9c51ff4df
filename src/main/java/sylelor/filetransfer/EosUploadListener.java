/*
 * Declares a single callback that receives a session ID once an upload has completed.
 */
package sylelor.filetransfer;

public interface EosUploadListener {
	void onUploadCompleted(int downloadSessionID);
}
