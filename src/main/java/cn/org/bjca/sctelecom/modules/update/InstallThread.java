/*
 * Posts a plain message, with what 0, so the handler installs the file or deletes it if cancelled.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.os.Message;

final class InstallThread extends Thread {

	final UpdateManager manager;

	InstallThread(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		Message m = manager.handler.obtainMessage();
		manager.handler.sendMessage(m);
	}

}
