/*
 * Holds per-screen state shared with StatusConnection and StatusCallback: the bound service proxy,
 * the status reported to it, and the Handler that receives status messages. setHandler must be
 * called before any report arrives, because StatusCallback posts to the handler without checking
 * it for null.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Handler;

/**
 * Base of the screens PollingService reports to. The subclass binds with getConnection(); the
 * service's reports then arrive at the handler given to setHandler.
 */
public abstract class AidlActivity extends Activity {

	Handler handler;
	ServiceAidl service;
	// 上报给服务的界面状态：1 采集界面在前台，0 其他
	int status = 0;
	final ActivityAidl callback = new StatusCallback( this );
	private final ServiceConnection connection = new StatusConnection( this );

	public final ServiceConnection getConnection() {
		return connection;
	}

	public final void setHandler( Handler handler ) {
		this.handler = handler;
	}

}
