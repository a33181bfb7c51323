// Stand-in for the HTTP client library class com.web.http.client.HttpFetcher: a plain GET.
package com.web.http.client;

import android.content.Context;

import com.net.http.client.HttpLoader;

public class HttpFetcher {
    private final HttpLoader loader;

    public HttpFetcher(Context context, byte mode) {
        loader = new HttpLoader(context, mode);
    }

    /** GETs the URL; returns the body, or null on any error or non-2xx status. */
    public byte[] fetch(String url) {
        return loader.loadBytes(url);
    }
}
