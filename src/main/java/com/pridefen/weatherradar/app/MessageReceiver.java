/*
 * Receives each message that a WeakHandler delivers while the receiver is still reachable.
 */
package com.pridefen.weatherradar.app;

import android.os.Message;

public interface MessageReceiver {
    void onMessage(Message message);
}
