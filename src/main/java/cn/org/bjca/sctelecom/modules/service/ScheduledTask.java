/*
 * execute runs on the Timer's own thread, not the UI thread, so it must not touch views directly.
 */
package cn.org.bjca.sctelecom.modules.service;

import java.util.TimerTask;

/**
 * Timer task of RequestManager; each tick runs execute().
 */
abstract class ScheduledTask extends TimerTask {

	ScheduledTask( RequestManager manager ) {
		super();
	}

	@Override
	public final void run() {
		execute();
	}

	public abstract void execute();

}
