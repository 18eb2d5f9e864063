// Stand-in for KJFrameForAndroid's HttpCallBack: result callbacks of a KJHttp request, run on the main thread.
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {
    /** Success with the response headers; by default passes the body on. */
    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(t);
    }

    /**
     * Empty in this stub, so a caller that reads the body only through a String overload gets
     * nothing; in KJFrameForAndroid this method passes a non-null body on to onSuccess(String).
     */
    public void onSuccess(byte[] t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
