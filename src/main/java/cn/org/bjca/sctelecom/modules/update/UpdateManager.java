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
    volatile boolean cancelled;
    ProgressDialog progressDialog;
    File apkFile;
    Handler handler;
    Dialog dialog;

    public UpdateManager(Activity a) {
    	this.versionFileName = "version.txt";
    	this.remoteVersionCode = -1;
        cancelled = false;
        progressDialog = null;
        apkFile = null;
        handler = new UpdateHandler(this);
        activity = a;
    }

    final int getLocalVersionCode() {
        int versionCode = -1;
        try {
        	versionCode = activity.getPackageManager().getPackageInfo("cn.org.bjca.sctelecom", 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("版本号获取异常", ex.getMessage());
        }
        return versionCode;
    }

    public final void checkUpdate() {
    	ProgressDialogTask progressDialog = new VersionCheckTask(this, activity, "消息", "检查更新");
        try {
        	progressDialog.execute(new URL(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.update_url))).append(versionFileName).toString()));
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public final void showUpdateDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("新版本:(");
        String s2 = versionName.split("_")[3];
        sb.append((new StringBuilder(String.valueOf(s2.substring(0, s2.indexOf(".apk"))))).append(")包含内容：\n").toString());
        String as[] = description.split("#");
        int j = as.length;
        for (int k = 0; k < j; k++) {
            String s1 = as[k];
            sb.append((new StringBuilder("\n·")).append(s1).append("；").toString());
        }

        sb.append("\n\n是否更新？");
        dialog = new DialogBuilder(activity).setTitle("软件更新").setMessage(sb.toString()).setOkListener(new DownloadClickListener(this)).setCancelListener(new CancelClickListener(this)).hide().show();
    }
}
