/*
 * Holds the settings for one upload: an int method, a local path, a target URL, a string parameter
 * map and a listener. The three constructors chain, and each one adds fields to those set by the
 * one before. Setters can change any field afterwards, and the getters return the stored
 * references without copying them.
 */
package sylelor.filetransfer;

import java.util.HashMap;

public class EosUploadTask {
    private int mMethod;
    private String mPath;
    private String mUrl;
    private HashMap<String, String> mParam;
    private EosUploadListener mListener;

    /**
     * When only this constructor is used, the method stays 0 and the parameter map and listener
     * stay null.
     */
    public EosUploadTask(String path, String url) {
        mPath = path;
        mUrl = url;
    }

    public EosUploadTask(int method, String path, String url, HashMap<String, String> param) {
        this(path, url);
        this.mMethod = method;
        this.mParam = param;
    }

    public EosUploadTask(int method, String path, String url, HashMap<String, String> param, EosUploadListener listener) {
        this(method, path, url, param);
        this.mListener = listener;
    }

    public final void setMethod(int method) {
        mMethod = method;
    }

    public final void setPath(String path) {
        mPath = path;
    }

    public final void setUrl(String url) {
        mUrl = url;
    }

    public final void setParam(HashMap<String, String> param) {
        mParam = param;
    }

    public final void setListener(EosUploadListener listener) {
        mListener = listener;
    }

    public final int getMethod() {
        return mMethod;
    }

    public final String getPath() {
        return mPath;
    }

    public final String getUrl() {
        return mUrl;
    }

    /**
     * Returns the same map that was passed in, so any later changes the caller makes to it are
     * seen by this task.
     */
    public final HashMap<String, String> getParam() {
        return mParam;
    }

    public final EosUploadListener getListener() {
        return mListener;
    }
}
