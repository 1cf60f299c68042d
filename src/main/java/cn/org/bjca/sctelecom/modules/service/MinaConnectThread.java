package cn.org.bjca.sctelecom.modules.service;

/**
 * Connects PollingService to the push server off the main thread. The first connection is tried
 * once; a failure counts as a lost link. After a loss the old link is closed and a new one is
 * tried every 5 s until one succeeds or the service is destroyed.
 */
final class MinaConnectThread extends Thread {

	private static final int RETRY_INTERVAL = 5 * 1000;

	final PollingService service;
	private final boolean reconnect;


	MinaConnectThread( PollingService service, boolean reconnect ) {
		this.service = service;
		this.reconnect = reconnect;
	}

	@Override
	public final void run() {
		if ( !reconnect ) {
			if ( !service.connectToMinaServer() ) {
				service.onConnectionLost();
			}
			return;
		}
		// destroyed is volatile, so this loop sees the write made in onDestroy.
		while ( !service.destroyed ) {
			// The wait also lets the closed link's last events pass before a new link exists.
			service.disconnectFromMinaServer();
			try {
				Thread.sleep( RETRY_INTERVAL );
			} catch ( InterruptedException e ) {
				return;
			}
			// connectToMinaServer returns false once the service is destroyed, so onReconnected is
			// never called after destruction.
			if ( service.connectToMinaServer() ) {
				service.onReconnected();
				return;
			}
		}
	}

}
