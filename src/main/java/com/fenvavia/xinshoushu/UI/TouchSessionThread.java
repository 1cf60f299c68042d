/*
 * Runs one idle countdown per burst of writing. start marks the session active and owned by this
 * thread. run waits on the session monitor until a full second passes with no touch. Only a thread
 * that still owns the session then exports, and it does so after releasing the lock.
 */
package com.fenvavia.xinshoushu.UI;

/**
 * Waits until the pad has had no touch for IDLE_MILLIS, then, unless the session was stopped,
 * exports the written character when the pad has an export callback.
 */
final class TouchSessionThread extends Thread {

    private static final long IDLE_MILLIS = 1000;
    final TouchSession session;

    TouchSessionThread(TouchSession session) {
        this.session = session;
    }

    /**
     * The session is active before this returns, so the next touch pauses it instead of starting
     * another thread.
     */
    @Override
    public void start() {
        synchronized (session) {
            session.thread = this;
            session.active = true;
            session.lastTouch = System.currentTimeMillis();
        }
        super.start();
    }

    @Override
    public void run() {
        boolean export;
        synchronized (session) {
            try {
                long wait;
                // Example: last touch at 5000 and now 5400 gives a wait of 600; a touch at 5500
                // moves the deadline to 6500, so the loop waits again after waking.
                while (session.thread == this
                        && (wait = session.lastTouch + IDLE_MILLIS - System.currentTimeMillis()) > 0) {
                    session.wait(wait);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // stop() clears session.thread and a newer thread replaces it, so in either case this
            // thread exports nothing.
            export = session.thread == this;
            if (export) {
                session.thread = null;
                session.active = false;
            }
        }
        // The export runs outside the lock, so pause() calls from new touches are not held up by
        // it.
        if (export && session.view.callback != null) {
            session.view.exportStroke();
        }
    }
}
