// Stand-in for the Weibo share SDK's message (com.sina.weibo.sdk.api.b): text plus optional image.
package com.sina.weibo.sdk.api;

public class b {
    public TextObject a;
    public ImageObject b;
}
