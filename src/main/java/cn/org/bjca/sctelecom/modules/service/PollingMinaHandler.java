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

import com.google.gson.internal.Primitives;

import java.io.StringReader;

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
		final IoBuffer sb = ( IoBuffer ) message;
		byte[] bb = new byte[sb.limit()];
		sb.get(bb);
		final String mess = new String(bb);
		
		if(mess.equals("alive"))
			return;
		
		if(mess.equals("#logout")){
			service.setActivityStatus(259, null);
			return;
		}
		
		try {
			// The first 4 bytes carry the message length less those 4 bytes; a short packet is kept until the rest arrives
			if(service.num == 0){
			    byte[] array = new byte[4];
		        System.arraycopy(bb, 0, array, 0, 4);
		        int lengthcount = Convert.byteToInt(array);
				if(bb.length<lengthcount + 4){
					service.preb = bb;
					service.num++;
					return;
				}
			}
			if(service.num == 1){
				byte[] preb = service.preb;
				byte[] newbb = new byte[preb.length + bb.length];
				System.arraycopy(preb, 0, newbb, 0, preb.length);
				System.arraycopy(bb, 0, newbb, preb.length, bb.length);
				service.num = 0;
				bb = newbb;
				byte[] array = new byte[4];
				System.arraycopy(bb, 0, array, 0, 4);
				if(bb.length<Convert.byteToInt(array) + 4){
					service.preb = bb;
					service.num = 1;
					return;
				}
			}
			RecevieMessage messaget = new MessageIntercept().intercept(bb);
			byte[] b = messaget.getParamBody(2);
			String fromServer = new String(b).trim();
			String body = new String(messaget.getParamBody(2)).trim();
			Object parsed = body != null ? service.encoder.fromJson(new StringReader(body), Response.class) : null;
			final Response resp = (Response) Primitives.wrap(Response.class).cast(parsed);
			service.handleResponse(resp);
			RequestManager.getInstance().completeRequest( resp.getTransactionID(), resp );
			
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
		service.keepAliveRequestTimedOutOrSesscionClsed();
	}

	@Override
	public final int send(Object message) {
		return super.send(message);
	}

	@Override
	public final void sessionClosed( IoSession session ) {
		super.sessionClosed(session);
		if(!this.service.destroyed){
			service.disconnectFromMinaServer();
			service.keepAliveRequestTimedOutOrSesscionClsed();
		}
	}

	@Override
	public final void sessionOpened( IoSession session ) {
		
		super.sessionOpened(session);
        Request pr = service.pollingRequest();
		SendMessage message=service.bulidSendMessage();
		message.addParamBody(service.encoder.toJson(pr));
		send(IoBuffer.wrap(message.getSendMessage()));
		RequestManager.getInstance().addRequest( pr );
	}
}
