/*
 * Starts the camera off the UI thread behind a progress dialog and reports failure back on the UI
 * thread. doInBackground runs openCamera, whose null or "1" result reaches onPostExecute, and "1"
 * shows a finish dialog before the base class handles the result.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.content.Context;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;
import cn.org.bjca.sctelecom.modules.camera.TempImageStore;

final class CameraOpenTask extends ProgressDialogTask {


	final ServiceHandlerBase handler;

	
	CameraOpenTask(ServiceHandlerBase handler, Context context, String title,
                          String message) {
		super( context, title, message, true, false );
		this.handler=handler;
	}
	

	private String openCamera() {
		String errorCode = null;
		try {
			// Only photoType "2" or "3" (case-insensitive) starts the camera, with 50 or 51
			// respectively; any other value does nothing and returns null, so no error dialog
			// appears.
			if ("2".equalsIgnoreCase(this.handler.photoType)) {
				TempImageStore.getInstance(this.handler.activity).startCamera(this.handler.activity, 50);
			} else if("3".equalsIgnoreCase(this.handler.photoType)){
				TempImageStore.getInstance(this.handler.activity).startCamera(this.handler.activity, 51);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception while starting the camera becomes the code "1", which onPostExecute
			// turns into the failure dialog.
			errorCode = "1";
		}
		return errorCode;
	}
	
	@Override
	public final void destroyThread() {
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return openCamera();
	}
	@Override
	protected final void onPostExecute(Object result) {
		if ("1".equals(result)) {
			CustomDialogFragment.getInstance().showFinishDialog(handler.activity,
					"打开相机失败，重启以解决问题。");
		}
		super.onPostExecute(result);
	}

}
