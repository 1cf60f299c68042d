/*
 * A local Binder that handles in-process calls, since attachInterface lets a local interface query
 * find it. It also decodes remote transactions in onTransact, reading the int and string in the
 * order that ActivityAidlProxy writes them. Either way, setStatus only posts a message, so the
 * work runs on the handler's thread rather than the binder thread.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The screen's side of ActivityAidl: every status the service reports becomes a message for the
 * screen's handler, with the code as what and the text as obj.
 */
final class StatusCallback extends Binder implements ActivityAidl {

	final AidlActivity activity;


	StatusCallback( AidlActivity activity ) {
		this.activity = activity;
		attachInterface( this, "cn.org.bjca.sctelecom.modules.service.ActivityAidl" );
	}

	@Override
	public final void setStatus( int status, String message ) {
		activity.handler.obtainMessage( status, message ).sendToTarget();
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	@Override
	protected final boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
		if ( code == FIRST_CALL_TRANSACTION ) {
			data.enforceInterface( "cn.org.bjca.sctelecom.modules.service.ActivityAidl" );
			setStatus( data.readInt(), data.readString() );
			reply.writeNoException();
			return true;
		}
		// Other transaction codes go to Binder's default handling.
		return super.onTransact( code, data, reply, flags );
	}

}
