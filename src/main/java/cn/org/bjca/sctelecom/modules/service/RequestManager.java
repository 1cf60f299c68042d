/*
 * Keeps requests awaiting a reply, keyed by serial, and reports replies or timeouts to one
 * callback. The shared instance starts a timer when it is created, and that timer runs
 * RequestTimerTask every second to age the pending requests.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.util.SparseArray;

import cn.org.bjca.sctelecom.modules.transport.beans.request.Request;
import cn.org.bjca.sctelecom.modules.transport.beans.response.Response;

import java.util.Timer;

public final class RequestManager {

	private static RequestManager		instance;
	private final int       interval    =        1000;
	RequestCallback callback;

	// Shared by the timer thread and the link's threads: every use holds its lock
	final SparseArray requests    =        new SparseArray();

	private Timer                       timer       =        new Timer();

	private ScheduledTask timerTask   =        new RequestTimerTask(this);

	Request currentRequest;

	public RequestManager() {
		// The first countdown runs one interval (1000 ms) after construction, so a request's life
		// counts roughly in seconds.
		timer.scheduleAtFixedRate( timerTask, interval, interval );
	}

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * The callback gets the response even when no request is pending under this key; removing a
	 * missing key from a SparseArray does nothing.
	 */
	public final void completeRequest(int key, Response data) {
		if (callback != null) callback.onResponse(data);

		synchronized (requests) {
			requests.remove(key);
		}
	}

	public final void setCallback(RequestCallback requestcallback) {
		callback = requestcallback;
	}

	/**
	 * Requests with the same serial replace each other, since append stores by key.
	 */
	public final void addRequest(Request request) {

		synchronized (requests) {
			requests.append(request.getSerial(), request);
		}
	}

	
	@Override
	protected final void finalize() throws Throwable {
		if ( timer != null )
		{
			timer.cancel();
			timer = null;
		}
		super.finalize();
	}
}
