/*
 * Client-side proxy for ActivityAidl. setStatus writes the interface token, the status and the
 * message into a parcel and makes a blocking transaction on the remote binder. It then rethrows
 * any exception that the remote side wrote into the reply.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ActivityAidlProxy implements ActivityAidl {

	private IBinder remote;


	ActivityAidlProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void setStatus( int status, String message ) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// This token must match the one StatusCallback enforces, or the remote side rejects
			// the call.
			_data.writeInterfaceToken("cn.org.bjca.sctelecom.modules.service.ActivityAidl");
			_data.writeInt(status);
			_data.writeString(message);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

}
