package cn.org.bjca.sctelecom.modules.service;

import cn.org.bjca.sctelecom.modules.transport.MinaLongConnClient;

final class PollingConnectionCallback extends MinaLongConnClient {

	final PollingService service;


	PollingConnectionCallback( PollingService context ) {
		service = context;
	}

	
	@Override
	public final void onConnectionResult( boolean flag ) {
		String mess = "onConnectionResult:" + flag;
	}

}
