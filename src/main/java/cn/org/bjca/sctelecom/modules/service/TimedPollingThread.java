/*
 * Schedules PollingTask on its own Timer immediately and then every 3000 ms, and interrupt cancels
 * that timer. run returns right after scheduling, so polling happens on the Timer's thread;
 * service and httpDeal must be set beforehand because PollingTask reads both.
 */
package cn.org.bjca.sctelecom.modules.service;

import cn.org.bjca.sctelecom.modules.transport.HttpDeal;

import java.util.Timer;

class TimedPollingThread extends Thread {

	PollingService service;
	HttpDeal httpDeal;
	private Timer timer = new Timer();

	@Override
	public void interrupt()
	{
		timer.cancel();
		super.interrupt();
	}

	@Override
	public void run()
	{
		super.run();
		timer.scheduleAtFixedRate( new PollingTask( this ), 0, 3000 );
	}

}
