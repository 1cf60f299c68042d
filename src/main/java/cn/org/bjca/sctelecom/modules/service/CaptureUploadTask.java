/*
 * Uploads the captured image on a background thread. The image is encrypted with the handler's
 * sendRand bytes, Base64-encoded and posted with the operator record JSON through the handler's
 * shared HttpDeal. On the UI thread, success shows a brief dialog whose dismissal calls
 * handler.prepare(). Any other outcome asks whether to resend, with RetryClickListener and
 * CancelClickListener wired back to this task. destroyThread interrupts the HttpDeal in flight.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal.HttpResult;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import org.apache.http.message.BasicNameValuePair;

final class CaptureUploadTask extends ProgressDialogTask {

	
	final ServiceHandlerBase handler;

	CaptureUploadTask(ServiceHandlerBase handler, Context context, String title,
			String message) {
		super(context, title, message, true, false);
		this.handler = handler;
	}

	private HttpResult uploadCapture() {
		HttpResult result = null;
		try {
			// uploadParams lives on the handler and is reused across attempts, so it is emptied
			// first; otherwise a retry would post the previous pairs again.
			this.handler.uploadParams.clear();
			byte[] encrypted = EncryptEngine.encrypt(this.handler.sendRand
					.getBytes(), this.handler.imageData);
			publishProgress(new String[]{"正在上传"});

			this.handler.uploadParams.add(new BasicNameValuePair("padjson",
					OperatorRecords
					.getInstance(this.handler.activity)
					.toEncodedJson()));
			this.handler.uploadParams
			.add(new BasicNameValuePair("padimg", Base64
					.encodeToString(encrypted, Base64.DEFAULT)));
			// The HttpDeal is built once with the upload URL and kept on the handler, and later
			// attempts only re-init it with the new parameters; destroyThread relies on this field
			// to interrupt it.
			if (this.handler.httpDeal == null) {
				this.handler.httpDeal = new HttpDeal(
						this.handler.activity,
						handler.getString(R.string.upload_capture_url), HttpDeal.DEALKIND_UPLOAD,this.handler.uploadParams);
			} else {
				this.handler.httpDeal.init(this.handler.uploadParams);
			}
			result = this.handler.httpDeal.sendDataViaApache(handler.getString(R.string.upload_capture_url));

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception leaves result null, which onPostExecute treats as a failed send.
			publishProgress(new String[]{"取照片的时候发生I/O异常"});
		}
		return result;
	}

	@Override
	public final void destroyThread() {
		if (this.handler.httpDeal != null) {
			this.handler.httpDeal.interrupt();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return uploadCapture();
	}

	@Override
	protected final void onPostExecute(Object result) {
		HttpResult httpResult = (HttpResult) result;
		// Success needs both a non-null result and RESULT_OK; a null from an exception or any
		// other code goes to the resend prompt.
		if (httpResult != null && httpResult.getResultCode() == HttpDeal.RESULT_OK) {
			CustomDialogFragment.getInstance().showTimedDialog(this.handler.activity, null,
					500, "发送成功！", false)
			.setOnDismissListener(new UploadDismissListener(this));
		} else {
			CustomDialogFragment.getInstance()
					.showAlertDialog(
							this.handler.activity,
							"发送失败，是否重新发送？",
							new RetryClickListener( this ),
							new CancelClickListener( this ), true );
		}
		super.onPostExecute(httpResult);
	}
	
}
