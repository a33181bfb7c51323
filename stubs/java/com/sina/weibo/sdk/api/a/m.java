// Stand-in for the Weibo share SDK's send request (com.sina.weibo.sdk.api.a.m).
package com.sina.weibo.sdk.api.a;

public class m {
    /** Transaction id. */
    public String a;
    /** The message to share. */
    public com.sina.weibo.sdk.api.b b;
}
