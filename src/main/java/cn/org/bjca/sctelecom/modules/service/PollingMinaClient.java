/*
 * MINA client bound to a PollingService. Its connection-result callback does nothing, because
 * PollingService uses the return value of connect instead.
 */
package cn.org.bjca.sctelecom.modules.service;

import cn.org.bjca.sctelecom.modules.transport.MinaLongConnClient;

final class PollingMinaClient extends MinaLongConnClient {

	final PollingService service;


	PollingMinaClient( PollingService service ) {
		this.service = service;
	}

	
	@Override
	public final void onConnectionResult( boolean flag ) {
	}

}
