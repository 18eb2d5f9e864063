// Stand-in for KJFrameForAndroid's KJHttp: asynchronous form POST over HttpURLConnection, callbacks on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJHttp {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Nothing is cached, so the config's cacheTime needs no handling. */
    public KJHttp(HttpConfig config) {
    }

    /**
     * Posts the params as a UTF-8 form. A 2xx answer calls onSuccess with the headers (names
     * matched case-insensitively) and body; anything else calls onFailure.
     */
    public void post(final String url, final HttpParams params, final HttpCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    byte[] out = body.toString().getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // The constructor ignores its HttpConfig, so these fixed 15-second timeouts
                    // apply to every request in this stub, unlike KJHttp, which keeps the config
                    // it is given and takes its request settings from it.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    for (Map.Entry<String, String> e : params.getHeaders().entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                    conn.setFixedLengthStreamingMode(out.length);
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                    os.close();
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        fail(callback, code, code + " " + conn.getResponseMessage());
                        return;
                    }
                    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            headers.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) != -1) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    final byte[] result = buf.toByteArray();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(headers, result);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void fail(final HttpCallBack callback, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorNo, msg);
            }
        });
    }
}
