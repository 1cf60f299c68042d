/*
 * Binder interface through which the service reports a status code and text to a screen.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ActivityAidl extends IInterface {

	void setStatus(int status, String message) throws RemoteException;
}
