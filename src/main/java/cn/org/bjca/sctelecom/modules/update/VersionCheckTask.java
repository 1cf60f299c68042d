/*
 * Fetches the version JSON in the background, stores verCode, verName and description on the
 * manager, and reports whether the remote code beats the local one. onPostExecute then opens the
 * update dialog only on true.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.content.Context;

import cn.org.bjca.sctelecom.UI.ProgressDialogTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class VersionCheckTask extends ProgressDialogTask {
	final UpdateManager manager;

	VersionCheckTask(UpdateManager manager, Context context, String title, String hint) {
		super(context, title, hint, false, true);
		this.manager = manager;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		URL url = (URL) params[0];
		boolean hasNewVersion = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The whole reply is read, not just the part already arrived.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				data.write(buffer, 0, count);
			}
			JSONObject jsonObject = new JSONObject(new String(data.toByteArray(), "utf-8"));

			// verCode arrives as a string and is parsed; a non-number throws into the catch, so no
			// update is offered.
			manager.remoteVersionCode = Integer.parseInt(jsonObject.getString("verCode"));
			manager.versionName = jsonObject.getString("verName");
			manager.description = jsonObject.getString("description");

		} catch (Exception e) {
			e.printStackTrace();
			// Any network, read or JSON failure returns false; fields already written before the
			// failure stay set.
			return hasNewVersion;
		}
		// E.g. remote 12 against local 11 gives true; equal codes give false.
		hasNewVersion = manager.remoteVersionCode > manager.getLocalVersionCode();
		return hasNewVersion;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if ((Boolean) result) {
			manager.showUpdateDialog();
		}
	}

	@Override
	public final void destroyThread() {
	}
}
