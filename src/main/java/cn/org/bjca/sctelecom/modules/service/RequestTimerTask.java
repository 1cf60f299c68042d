/*
 * Ages the pending requests in RequestManager once per timer tick while holding the requests lock,
 * so additions and completions wait until the pass ends.
 */
package cn.org.bjca.sctelecom.modules.service;

import cn.org.bjca.sctelecom.modules.transport.beans.request.Request;

final class RequestTimerTask extends ScheduledTask {

	final RequestManager manager;


	RequestTimerTask( RequestManager manager ) {
		super( manager );
		this.manager = manager;
	}

	// Counts down each pending request's life and drops the ones that ran out
	@Override
	public final void execute()
	{
		synchronized ( manager.requests ) {
			int i = 0;
			for ( ; i < manager.requests.size(); ++i )
			{
				manager.currentRequest = ( Request ) manager.requests.get( manager.requests.keyAt( i ) );
				// Example: a request added with life 3 reaches 0 on the third tick and times out;
				// the timeout callback runs while the lock is still held.
				if (( --manager.currentRequest.life ) == 0 )
				{
					if ( manager.callback != null )
					{
						manager.callback.onRequestTimeout( manager.currentRequest );
					}
					manager.requests.removeAt( i );
					// removeAt shifts later entries down, so i steps back to visit the entry that
					// now sits at this index.
					--i;
				}
			}
		}
	}

}
