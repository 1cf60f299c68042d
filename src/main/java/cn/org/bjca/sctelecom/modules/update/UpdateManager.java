/*
 * Coordinates the update check and download. checkUpdate runs VersionCheckTask, which fills
 * remoteVersionCode, versionName and description from the server. If the remote code is higher,
 * showUpdateDialog asks the user. The listeners and threads then share this object's package
 * fields for the file, cancel flag, dialogs and handler.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.DialogBuilder;
import cn.org.bjca.sctelecom.UI.ProgressDialog;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;

import java.io.File;
import java.net.URL;

public final class UpdateManager {
	
	String versionName = "";
	
	private String versionFileName;
	int remoteVersionCode;
	String description;
    Activity activity;
    /**
     * Set on the UI thread by the cancel listener and read by the download thread; volatile makes
     * the write visible there.
     */
    volatile boolean cancelled;
    ProgressDialog progressDialog;
    File apkFile;
    Handler handler;
    Dialog dialog;

    public UpdateManager(Activity activity) {
    	this.versionFileName = "version.txt";
    	this.remoteVersionCode = -1;
        cancelled = false;
        progressDialog = null;
        apkFile = null;
        handler = new UpdateHandler(this);
        this.activity = activity;
    }

    final int getLocalVersionCode() {
        // Stays −1 when the package is not found, so any remote code of 0 or more counts as newer.
        int versionCode = -1;
        try {
        	versionCode = activity.getPackageManager().getPackageInfo("cn.org.bjca.sctelecom", 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("版本号获取异常", ex.getMessage());
        }
        return versionCode;
    }

    public final void checkUpdate() {
    	ProgressDialogTask versionCheck = new VersionCheckTask(this, activity, "消息", "检查更新");
        try {
        	versionCheck.execute(new URL(activity.getResources().getString(R.string.update_url) + versionFileName));
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public final void showUpdateDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("新版本:(");
        // versionName needs at least four underscore-separated parts, the fourth holding .apk; for
        // a_b_c_2.1.apk the label is 2.1.
        String versionLabel = versionName.split("_")[3];
        sb.append(versionLabel.substring(0, versionLabel.indexOf(".apk")) + ")包含内容：\n");
        // Each #-separated part of description becomes one bullet line.
        String items[] = description.split("#");
        for (int k = 0; k < items.length; k++) {
            String item = items[k];
            sb.append("\n·" + item + "；");
        }

        sb.append("\n\n是否更新？");
        dialog = new DialogBuilder(activity).setTitle("软件更新").setMessage(sb.toString()).setOkListener(new DownloadClickListener(this)).setCancelListener(new CancelClickListener(this)).hide().show();
    }
}
