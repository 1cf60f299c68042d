/*
 * Both methods may arrive on binder threads and simply overwrite volatile fields of
 * PollingService, so the last screen to register or report wins.
 */
package cn.org.bjca.sctelecom.modules.service;

/**
 * PollingService's side of ServiceAidl: keeps the status a screen reports and the callback it
 * registers.
 */
final class ServiceBinder extends ServiceAidlStub {

	final PollingService service;


	ServiceBinder( PollingService service ) {
		this.service = service;
	}

	@Override
	public final void setStatus( int status ) {
		service.handlerStatus = status;
	}

	@Override
	public final void registerActivity( ActivityAidl callback ) {
		service.callback = callback;
	}

}
