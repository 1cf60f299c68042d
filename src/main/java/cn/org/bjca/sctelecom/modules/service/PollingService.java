/*
 * onCreate starts two workers: a MinaConnectThread for the first push connection, and a
 * TimedPollingThread that polls over HTTP with pollingParams. Every connection failure goes to
 * onConnectionLost, where a reconnecting flag guarded by this object's monitor allows only one
 * reconnect thread at a time; onReconnected clears the flag. Screens bind through ServiceBinder,
 * which stores their callback and status in volatile fields that the worker threads read.
 * handleResponse turns server responses into setActivityStatus calls, or opens CameraActivity when
 * no capture screen is in front.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.org.bjca.sctelecom.CameraActivity;
import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal;
import cn.org.bjca.sctelecom.modules.transport.beans.Constant;
import cn.org.bjca.sctelecom.modules.transport.beans.request.Request;
import cn.org.bjca.sctelecom.modules.transport.beans.request.SendMessage;
import cn.org.bjca.sctelecom.modules.transport.beans.response.Response;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps the push link to the server (MINA) and polls the server over HTTP while no capture screen
 * is in front. Commands from the server go to the screen that registered last: 1 document ready
 * (with SendRand), 2/3 take a photo (with its key), 11 close, 257 link lost, 258 link back, 259
 * logged out.
 */
public class PollingService extends Service {

	// 分包接收：pendingParts为1时pendingBytes保存着未收全的报文
	int pendingParts = 0;
	byte[] pendingBytes;
	/**
	 * Set first in onDestroy and read by the connect and reconnect threads, so they stop keeping
	 * the link alive.
	 */
	volatile boolean destroyed = false;
	/**
	 * The same list object is handed to the polling HttpDeal in onCreate.
	 */
	final ArrayList pollingParams = new ArrayList();
	final Gson encoder = new Gson();
	// 采集界面上报的状态，1表示正在前台
	volatile int handlerStatus = 0;
	/**
	 * The callback the last bound screen registered; a newer registration replaces it, and while
	 * it is null status reports are dropped.
	 */
	volatile ActivityAidl callback;
	/**
	 * Guarded by this object's monitor; it stays true from the first loss until onReconnected.
	 */
	private boolean reconnecting = false;
	private final ServiceAidlStub binder = new ServiceBinder( this );
	private PollingMinaClient client;
	private PollingMinaHandler minaHandler;
	private TimedPollingThread pollingThread;

	@Override
	public IBinder onBind( Intent intent ) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		client = new PollingMinaClient( this );
		minaHandler = new PollingMinaHandler( this );
		// Connecting blocks, so it runs on its own thread; the false flag means a single attempt.
		new MinaConnectThread( this, false ).start();

		pollingThread = new TimedPollingThread();
		pollingThread.service = this;
		pollingThread.httpDeal = new HttpDeal( this, getString( R.string.polling_url ), HttpDeal.DEALKIND_UPLOAD, pollingParams );
		pollingThread.start();
	}

	@Override
	public void onDestroy() {
		// Set before disconnecting, so a connect that finishes at the same time sees the flag and
		// closes its new link.
		destroyed = true;
		pollingThread.interrupt();
		disconnectFromMinaServer();
		super.onDestroy();
	}

	// 连接推送服务器，成功返回true；服务已销毁时不保留连接
	boolean connectToMinaServer() {
		boolean connected = client.connect( getString( R.string.push_host ),
				getResources().getInteger( R.integer.push_port ), minaHandler );
		// Checked after connect returns, because connect can block for up to its 30 s timeout; if
		// the service was destroyed in the meantime, the new link is closed and false is returned.
		if ( destroyed ) {
			disconnectFromMinaServer();
			return false;
		}
		return connected;
	}

	void disconnectFromMinaServer() {
		client.disconnect();
	}

	/**
	 * Called for a heartbeat timeout, a closed session or a failed first connection. Only the
	 * first call of a loss counts: it tells the screen (257) and starts reconnecting.
	 */
	void onConnectionLost() {
		synchronized ( this ) {
			// A loss during reconnection or after destruction is ignored, so only one reconnect
			// thread is started per loss.
			if ( reconnecting || destroyed ) {
				return;
			}
			reconnecting = true;
		}
		// The report and the thread start run outside the lock, so a slow binder call never holds
		// the monitor.
		setActivityStatus( 257, null );
		new MinaConnectThread( this, true ).start();
	}

	void onReconnected() {
		synchronized ( this ) {
			reconnecting = false;
		}
		setActivityStatus( 258, null );
	}

	void setActivityStatus( int status, String message ) {
		// Read once into a local, so a new registration on another thread cannot change it between
		// the null check and the call.
		ActivityAidl activity = callback;
		if ( activity != null ) {
			try {
				activity.setStatus( status, message );
			} catch ( RemoteException e ) {
				e.printStackTrace();
			}
		}
	}

	boolean isHandlerRunning() {
		return handlerStatus == 1;
	}

	void handleResponse( Response response ) {
		// The equals calls are made on the literals, so a null command ID does not throw; null and
		// unknown IDs match no branch and are ignored.
		String command = response.getCommandID();
		// Example: command "2" while isHandlerRunning is true sends status 2 with the SendRand to
		// the screen; while it is false, CameraActivity is started with photoType "2".
		if ( "1".equals( command ) ) {
			setActivityStatus( 1, response.getSendRand() );
		} else if ( "2".equals( command ) || "3".equals( command ) ) {
			if ( isHandlerRunning() ) {
				// command can only be "2" or "3" here, so parseInt yields 2 or 3.
				setActivityStatus( Integer.parseInt( command ), response.getSendRand() );
			} else {
				// 采集界面未打开：由服务打开，并带上拍照类型和照片的密钥
				Intent intent = new Intent( this, CameraActivity.class );
				// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra( "photoType", command );
				intent.putExtra( "sendRand", response.getSendRand() );
				startActivity( intent );
			}
		} else if ( "11".equals( command ) ) {
			setActivityStatus( 11, null );
		}
	}

	// 注册报文：当前操作员的区域、部门和ID
	Request pollingRequest() {
		OperatorRecords records = OperatorRecords.getInstance( getApplicationContext() );
		Request request = new Request();
		request.setAreaId( records.getAreaId() );
		request.setDepartmentID( records.getDepartmentId() );
		request.setOperID( records.getOperId() );
		return request;
	}

	/**
	 * Builds the envelope with the network version and the capture business ID, and adds the app
	 * name as a parameter body.
	 */
	SendMessage buildSendMessage() {
		SendMessage message = new SendMessage();
		message.setVersion( Constant.NETWORK_VERSION );
		message.setBusinessId( Constant.CAPTURE_BUSINESSID );
		message.addParamBody( Constant.APPNAME );
		return message;
	}

}
