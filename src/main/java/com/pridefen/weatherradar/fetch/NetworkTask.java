/*
 * Base for the fetch threads. It keeps the application context, the shared payload and the
 * handler. sendResult posts a message with the given code whose obj is that same payload, so the
 * receiver reads whatever run() wrote into it.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;
import android.os.Message;

import com.pridefen.weatherradar.app.WeakHandler;

public abstract class NetworkTask extends Thread {
    protected final Context appContext;
    protected final Object payload;
    private WeakHandler handler;

    public NetworkTask(Context context, WeakHandler handler, Object payload) {
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.payload = payload;
    }

    protected final void sendResult(int what) {
        Message message = this.handler.obtainMessage(what);
        message.obj = this.payload;
        this.handler.sendMessage(message);
    }
}
