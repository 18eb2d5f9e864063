// Stand-in for KJFrameForAndroid's HttpConfig: request settings for KJHttp.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Response cache time; this stand-in never caches. */
    public int cacheTime;
}
