/*
 * Lazily created shared instance; getInstance returns the same object on every call.
 */
package cn.org.bjca.sctelecom.UI;

public final class ToastManager {
	
	private static ToastManager instance;
	
	public static ToastManager getInstance(){
		if(instance==null)
			instance=new ToastManager();
		return instance;
	}

	
}
