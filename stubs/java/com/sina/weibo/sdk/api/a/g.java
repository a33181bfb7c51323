// Stand-in for the Weibo share SDK's API factory (com.sina.weibo.sdk.api.a.g).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public final class g {
    private g() {
    }

    /** Creates the share API for the given app key. */
    public static k a(Context context, String appKey) {
        return new k();
    }
}
