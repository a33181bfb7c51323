// Stand-in for the HTTP client library class com.common.net.http.HttpRequester: a plain GET.
package com.common.net.http;

import android.content.Context;

import com.net.http.client.HttpLoader;

public class HttpRequester {
    private final HttpLoader loader;

    public HttpRequester(Context context, byte mode) {
        loader = new HttpLoader(context, mode);
    }

    /** GETs the URL; returns the body, or null on any error or non-2xx status. */
    public byte[] request(String url) {
        return loader.loadBytes(url);
    }
}
