// Stand-in for the app-update service's UmengUpdateAgent: never checks for or offers updates.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
