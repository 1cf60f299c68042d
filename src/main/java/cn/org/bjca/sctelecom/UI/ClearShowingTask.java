/*
 * Timer task that clears a TimedToast's showing flag when it fires; the delay is set by whoever
 * schedules it.
 */
package cn.org.bjca.sctelecom.UI;

import java.util.TimerTask;

final class ClearShowingTask extends TimerTask {
    private final TimedToast timedToast;

    ClearShowingTask(TimedToast timedToast) {
    	super();
        this.timedToast = timedToast;
    }

    @Override
    public final void run() {
        // Runs on the TimedToast's Timer thread, not the UI thread.
        this.timedToast.showing = false;
    }
}
