/*
 * Server side of ServiceAidl: a Binder that decodes incoming transactions into setStatus and
 * registerActivity calls on the subclass. asInterface hands callers the stub itself when it lives
 * in their process, and a ServiceAidlProxy otherwise. The codes FIRST_CALL_TRANSACTION and
 * FIRST_CALL_TRANSACTION + 1 pair with what the proxy writes.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceAidlStub extends Binder implements ServiceAidl {

    public ServiceAidlStub() {
        // Registering the descriptor lets queryLocalInterface find this object for callers in the
        // same process.
        attachInterface( this, "cn.org.bjca.sctelecom.modules.service.ServiceAidl" );
    }
    public static ServiceAidl asInterface( android.os.IBinder obj ) {
        if ( ( obj == null ) ) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface( "cn.org.bjca.sctelecom.modules.service.ServiceAidl" );
        if ( ( ( iin != null ) && ( iin instanceof ServiceAidl ) ) ) {
            return ( ( ServiceAidl ) iin );
        }
        // A remote binder yields no local interface, so calls go through a proxy that marshals
        // them into parcels.
        return new ServiceAidlProxy( obj );
    }
	@Override
    public IBinder asBinder() {
        return this;
    }
	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
        switch ( code ) {
	        case INTERFACE_TRANSACTION:
	        {
	            // INTERFACE_TRANSACTION asks for the descriptor, which is returned as a string.
	            reply.writeString("cn.org.bjca.sctelecom.modules.service.ServiceAidl");
	            return true;
	        }
	        case FIRST_CALL_TRANSACTION:
	        {
	            // enforceInterface throws a SecurityException when the token differs, so a
	            // mismatched caller never reaches setStatus.
	            data.enforceInterface("cn.org.bjca.sctelecom.modules.service.ServiceAidl");
	            int _status = data.readInt();
	            this.setStatus(_status);
	            reply.writeNoException();
	            return true;
	        }
	        case FIRST_CALL_TRANSACTION + 1:
	        {
	            data.enforceInterface("cn.org.bjca.sctelecom.modules.service.ServiceAidl");
	            IBinder binder = data.readStrongBinder();
	            ActivityAidl _callback;
	            if ( binder == null ) {
	                _callback = null;
	            } else {
	                IInterface iin = binder.queryLocalInterface( "cn.org.bjca.sctelecom.modules.service.ActivityAidl" );
	                // The callback binder is unwrapped the same way as in asInterface: local
	                // ActivityAidl objects are used directly, and remote ones are wrapped in
	                // ActivityAidlProxy.
	                _callback = ( iin != null && iin instanceof ActivityAidl ) ? ( ActivityAidl ) iin : new ActivityAidlProxy( binder );
	            }
	            this.registerActivity( _callback );
	            reply.writeNoException();
	            return true;
	        }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact( code, data, reply, flags );
    }

}
