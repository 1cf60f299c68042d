/*
 * Defines the binder interface of the service, through which clients set its status and register
 * an ActivityAidl callback; ServiceAidlStub and ServiceAidlProxy implement the two sides.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceAidl extends IInterface {

	void setStatus(int status) throws RemoteException;

    void registerActivity( ActivityAidl callback ) throws RemoteException;
}
