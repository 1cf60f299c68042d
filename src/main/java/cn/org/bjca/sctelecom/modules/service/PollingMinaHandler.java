/*
 * Handles a long-lived MINA connection for PollingService. Each incoming buffer is read as text
 * and control words are handled directly. Framed messages are reassembled, parsed into a Response,
 * passed to the service and to RequestManager, then acknowledged. Partial frames wait on the
 * service in pendingBytes and pendingParts between calls. When a session opens, it sends the
 * service's polling request and registers it for timeout tracking; errors and closed sessions
 * disconnect the service.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.RemoteException;

import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.transport.Convert;
import cn.org.bjca.sctelecom.modules.transport.MinaLongConnClientHandler;
import cn.org.bjca.sctelecom.modules.transport.beans.MessageIntercept;
import cn.org.bjca.sctelecom.modules.transport.beans.request.Request;
import cn.org.bjca.sctelecom.modules.transport.beans.request.SendMessage;
import cn.org.bjca.sctelecom.modules.transport.beans.response.RecevieMessage;
import cn.org.bjca.sctelecom.modules.transport.beans.response.Response;



import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

final class PollingMinaHandler extends MinaLongConnClientHandler {

	final PollingService service;


	PollingMinaHandler( PollingService service ) {
		this.service = service;
	}

	
	@Override
	public final void exceptionCaught( IoSession session, Throwable cause )
	{
		super.exceptionCaught(session, cause);
		
		service.disconnectFromMinaServer();

		
	}

	@Override
	public final void messageReceived( IoSession session, Object message ) throws RemoteException
	{
		
		super.messageReceived(session, message);
		final IoBuffer buffer = ( IoBuffer ) message;
		// The buffer is copied up to its limit and decoded with the platform default charset for
		// the control-word checks below.
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes);
		final String text = new String(bytes);
		
		// Keep-alive replies carry no payload and are dropped without an acknowledgement.
		if(text.equals("alive"))
			return;
		
		// A logout notice sets activity status 259 on the service and is not acknowledged.
		if(text.equals("#logout")){
			service.setActivityStatus(259, null);
			return;
		}
		
		try {
			// The first 4 bytes carry the message length less those 4 bytes; a short packet is kept until the rest arrives
			if(service.pendingParts == 0){
			    byte[] lengthBytes = new byte[4];
		        System.arraycopy(bytes, 0, lengthBytes, 0, 4);
		        int length = Convert.byteToInt(lengthBytes);
				// Example: a header of 100 needs 104 bytes, so a 60-byte packet is saved and
				// pendingParts becomes 1 for the next call.
				if(bytes.length<length + 4){
					service.pendingBytes = bytes;
					service.pendingParts++;
					return;
				}
			}
			// A saved part is joined with this packet and the length is checked again on the
			// joined bytes; if it is still short, the joined bytes are saved, so fragments can
			// accumulate over many calls.
			if(service.pendingParts == 1){
				byte[] pending = service.pendingBytes;
				byte[] joined = new byte[pending.length + bytes.length];
				System.arraycopy(pending, 0, joined, 0, pending.length);
				System.arraycopy(bytes, 0, joined, pending.length, bytes.length);
				service.pendingParts = 0;
				bytes = joined;
				byte[] lengthBytes = new byte[4];
				System.arraycopy(bytes, 0, lengthBytes, 0, 4);
				if(bytes.length<Convert.byteToInt(lengthBytes) + 4){
					service.pendingBytes = bytes;
					service.pendingParts = 1;
					return;
				}
			}
			RecevieMessage received = new MessageIntercept().intercept(bytes);
			// The JSON sits in parameter body index 2, and trim strips surrounding whitespace and
			// control characters before decoding it as a Response.
			String body = new String(received.getParamBody(2)).trim();
			final Response resp = service.encoder.fromJson(body, Response.class);
			service.handleResponse(resp);
			// completeRequest notifies the callback and removes the pending request under the
			// response's transaction ID, which ends its timeout countdown.
			RequestManager.getInstance().completeRequest( resp.getTransactionID(), resp );
			
			// Acknowledges with "#99``<operId>``ok"; any failure in parsing or handling sends the
			// same frame ending in "ng" instead.
			byte[] result = ("#99``" + new String(OperatorRecords.getInstance(
					service.getApplicationContext()).getOperId())+"``ok").getBytes();
			send(IoBuffer.wrap(result));
			
			
		} catch (Exception e) {
			byte[] result = ("#99``" + new String(OperatorRecords.getInstance(
					service.getApplicationContext()).getOperId())+"``ng").getBytes();
			send(IoBuffer.wrap(result));
			e.printStackTrace();
		}
	
		
	}

	@Override
	public final void messageSent( IoSession session, Object message ) {
		super.messageSent(session, message);
	}

	@Override
	public final void onKeepAliveRequestTimedOut() {
		// Only reports the lost connection; exceptionCaught and sessionClosed are the paths that
		// also disconnect.
		service.onConnectionLost();
	}

	@Override
	public final int send(Object message) {
		return super.send(message);
	}

	@Override
	public final void sessionClosed( IoSession session ) {
		super.sessionClosed(session);
		// Once the service is destroyed, a closed session is expected, so the disconnect and the
		// lost-connection report are skipped.
		if(!this.service.destroyed){
			service.disconnectFromMinaServer();
			service.onConnectionLost();
		}
	}

	@Override
	public final void sessionOpened( IoSession session ) {
		
		super.sessionOpened(session);
        Request request = service.pollingRequest();
		SendMessage message=service.buildSendMessage();
		message.addParamBody(service.encoder.toJson(request));
		send(IoBuffer.wrap(message.getSendMessage()));
		// The request is registered after it is sent, keyed by its serial, so RequestTimerTask can
		// count down its life.
		RequestManager.getInstance().addRequest( request );
	}
}
