/*
 * Turns the binder into a ServiceAidl proxy and stores it on the activity. The callback is
 * registered before the status is sent, so when the service sees status 1 it already has a screen
 * to report to. A disconnect only clears the proxy; nothing is unregistered here.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * On connecting, registers the screen's callback with PollingService and reports the screen's
 * status (1 for a capture screen in front, else 0).
 */
final class StatusConnection implements ServiceConnection {

	final AidlActivity activity;


	StatusConnection( AidlActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected( ComponentName name, IBinder binder ) {
		activity.service = ServiceAidlStub.asInterface( binder );
		try {
			activity.service.registerActivity( activity.callback );
			activity.service.setStatus( activity.status );
		} catch ( RemoteException e ) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected( ComponentName name ) {
		activity.service = null;
	}

}
