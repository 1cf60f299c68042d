/*
 * Runs as TimedPollingThread's timer job every 3 seconds. Unless the service's handler is busy, it
 * rebuilds the polling parameters with the operator record JSON, re-inits the thread's shared
 * HttpDeal and runs it on a new thread.
 */
package cn.org.bjca.sctelecom.modules.service;

import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

import cn.org.bjca.sctelecom.modules.db.OperatorRecords;

final class PollingTask extends TimerTask {

	final TimedPollingThread owner;

	PollingTask( TimedPollingThread owner ) {
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if ( !owner.service.isHandlerRunning() )
		{
			try {
				owner.service.pollingParams.clear();
				owner.service.pollingParams.add(new BasicNameValuePair("padjson", OperatorRecords.getInstance(owner.service.getApplicationContext()).toEncodedJson()));
				owner.httpDeal.init(owner.service.pollingParams);
				new Thread(owner.httpDeal).start();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
