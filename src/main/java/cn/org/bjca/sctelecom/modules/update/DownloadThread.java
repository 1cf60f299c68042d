/*
 * Downloads the update package to external storage in 1 KB chunks while updating the progress
 * dialog, then hands off to InstallThread. Any exception instead posts message 1 to the handler.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread extends Thread {
	final UpdateManager manager;
	private final String url;
	
	DownloadThread(UpdateManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}
	
	@Override
	public final void run() {
		int downloaded = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			long totalSize = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fos = null;
			if (is != null) {
				// Named after the last path part of versionName, at the external storage root.
				manager.apkFile = new File(Environment.getExternalStorageDirectory(), new File(manager.versionName).getName());
				fos = new FileOutputStream(manager.apkFile);

				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					// Checked before each write: once cancelled, the partial file is closed and
					// InstallThread still runs, leaving the handler to delete the file.
					if (manager.cancelled) {
						break;
					}
					fos.write(buffer, 0, count);
					downloaded += count;
					// Percent of the declared length: 512000 of 1024000 bytes gives 50.
					manager.progressDialog.setProgressValue((int) ((downloaded / (double) totalSize) * 100));
				}
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			
			new InstallThread(manager).start();

		} catch (Exception e) {
			e.printStackTrace();
			// 1 tells the handler that the download failed.
			manager.handler.sendEmptyMessage(1);
		}
	}
}
