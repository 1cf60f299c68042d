/*
 * Receives the outcome of a tracked request: onResponse comes from RequestManager.completeRequest,
 * and onRequestTimeout comes from RequestTimerTask when a request's life runs out.
 */
package cn.org.bjca.sctelecom.modules.service;

import cn.org.bjca.sctelecom.modules.transport.beans.request.Request;
import cn.org.bjca.sctelecom.modules.transport.beans.response.Response;

public interface RequestCallback {
	
	void onRequestTimeout(Request request);

	void onResponse(Response response);

}
