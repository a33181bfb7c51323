// Stand-in for the Weibo share SDK's API object (com.sina.weibo.sdk.api.a.k). The stand-in
// behaves as if the Weibo app were absent: nothing is installed, supported or sent.
package com.sina.weibo.sdk.api.a;

public class k {
    k() {
    }

    /** Registers the app with Weibo; nothing to do here. */
    public void d() {
    }

    /** Whether the Weibo app is installed. */
    public boolean a() {
        return false;
    }

    /** Whether the installed Weibo app supports the share API. */
    public boolean b() {
        return false;
    }

    /** The share API level of the installed Weibo app (0: none). */
    public int c() {
        return 0;
    }

    /** Sends a share request; never sent here. */
    public boolean a(m request) {
        return false;
    }
}
