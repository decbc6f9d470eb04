/*
 * Key listener for full-screen custom views that only logs.
 */
package app.web;

import android.view.KeyEvent;
import android.view.View;

import logging.Logger;

/**
 *
 * Logging keyboard events.
 */
public final class LoggingKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.debug("key listener?");
        // Returning false leaves the event unconsumed, so normal key handling continues.
        return false;
    }
}
