/*
 * Untyped key-value bag passed into showNetworkDialog; getValue returns null for an absent key,
 * and callers cast the result to the type they expect.
 */
package cn.org.bjca.sctelecom.UI;

import java.util.HashMap;
import java.util.Map;

public final class ParamStore {
	private Map values = new HashMap();
	public ParamStore(){
		
	}
	public final Object getValue(String key){
		
		return values.get(key);
	}
	public final void putValue(String key,Object value){
		values.put(key, value);
	}
	@Override
	protected final void finalize() throws Throwable {
		values.clear();
		values=null;
		
		super.finalize();
	}

}
