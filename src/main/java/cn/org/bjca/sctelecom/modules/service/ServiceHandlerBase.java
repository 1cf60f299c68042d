/*
 * The screen's lifecycle drives the status it reports. onResume sets 1 and binds, and
 * StatusConnection reports that status once connected. onPause reports 0 directly, unbinds and
 * drops the proxy. readIntentExtras is not called here; a subclass calls it to pick up the photo
 * type and key that PollingService put in the intent. A subclass must set the handler before
 * onResume whenever photoType may be set.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal;

import java.util.ArrayList;

/**
 * Base of the capture screen. While in front it is bound to PollingService and reports status 1,
 * so the service hands it the photo commands (2 and 3, with the photo's key) instead of opening a
 * new screen. The photo in imageData is encrypted with the key and uploaded by CaptureUploadTask.
 */
public abstract class ServiceHandlerBase extends AidlActivity {

	public final Activity activity = this;
	public byte[] imageData;
	public ProgressDialogTask task;
	public int taskCode;
	public int resultCode;
	// 照片的密钥（服务端下发的SendRand）
	public String sendRand;
	// 拍照类型，由服务打开本界面时带入："2" 或 "3"
	public String photoType;
	ArrayList uploadParams = new ArrayList();
	HttpDeal httpDeal;

	// An AsyncTask runs only once, so each upload (and each retry) gets a new task.
	protected void onBeforeTask() {
		task = new CaptureUploadTask( this, this, getString( R.string.pat_title ), "正在上传" );
	}

	protected void readIntentExtras() {
		if ( getIntent().getExtras() != null ) {
			photoType = getIntent().getExtras().getString( "photoType" );
			sendRand = getIntent().getExtras().getString( "sendRand" );
		}
	}

	protected abstract void prepare();

	@Override
	protected void onResume() {
		super.onResume();
		// Set before binding, so StatusConnection reports 1 once the connection comes up.
		status = 1;
		bindService( new Intent( this, PollingService.class ), getConnection(), Context.BIND_AUTO_CREATE );
		// The command that made the service open this screen is handled once, as if it had been
		// sent to the running screen.
		if ( photoType != null ) {
			// Example: photoType "3" with key k posts what=3 and obj=k, the same message
			// StatusCallback would produce for command 3.
			handler.obtainMessage( Integer.parseInt( photoType ), sendRand ).sendToTarget();
			photoType = null;
		}
	}

	@Override
	protected void onPause() {
		status = 0;
		if ( service != null ) {
			try {
				// Without this report, PollingService would keep seeing status 1 and would send
				// photo commands to this paused screen instead of opening a capture screen.
				service.setStatus( 0 );
			} catch ( RemoteException e ) {
				e.printStackTrace();
			}
		}
		unbindService( getConnection() );
		service = null;
		super.onPause();
	}

}
