/*
 * Two-method callback, one method for accepting and one for dismissing.
 */
package com.pridefen.weatherradar.adapter;

public interface ActionCallback {
    void onAccept();

    void onDismiss();
}
