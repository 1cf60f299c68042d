/*
 * State shared under the object's monitor between a pad's touch handling and the
 * TouchSessionThread waiting for an idle pause; lastTouch sets that thread's deadline.
 */
package com.fenvavia.xinshoushu.UI;

/**
 * Tracks the writing on a pad: active while a TouchSessionThread waits for the writer to pause.
 * Each touch calls pause() to put the wait off again; stop() ends the wait without an export.
 */
final class TouchSession {

    final Cmd526TouchViewForApi view;
    volatile boolean active;
    /**
     * The thread currently waiting, or null once it ended or was stopped.
     */
    TouchSessionThread thread;
    long lastTouch;

    TouchSession(Cmd526TouchViewForApi view) {
        this.view = view;
    }

    final synchronized void pause() {
        // No notify is needed: the waiting thread rechecks lastTouch when its timed wait ends,
        // then waits out the remaining time.
        lastTouch = System.currentTimeMillis();
    }

    final synchronized void stop() {
        thread = null;
        active = false;
        // Wakes the waiting thread at once, so it sees thread cleared and returns without
        // exporting.
        notifyAll();
    }
}
