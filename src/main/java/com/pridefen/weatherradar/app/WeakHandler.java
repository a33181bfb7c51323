/*
 * Handler that forwards each message to a MessageReceiver it holds only weakly, so a pending
 * message doesn't keep the receiver alive.
 */
package com.pridefen.weatherradar.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {
    private WeakReference receiverRef;

    public WeakHandler(MessageReceiver messageReceiver) {
        this.receiverRef = new WeakReference(messageReceiver);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        MessageReceiver messageReceiver;
        // Once the receiver has been collected, get() returns null and the message is dropped
        // without notice.
        if (this.receiverRef != null && (messageReceiver = (MessageReceiver) this.receiverRef.get()) != null) {
            messageReceiver.onMessage(message);
        }
    }
}
