/*
 * At process start, installs a CrashHandler, with a ProcessKillCallback as its listener, as the
 * default handler for uncaught exceptions.
 */
package cn.org.bjca.sctelecom;

import android.app.Application;

import cn.org.bjca.sctelecom.modules.crash.CrashHandler;

public class XSSApplication extends Application {

	/**
	 * 异常捕获类
	 */
	private CrashHandler crashHandler;

	/**
	 * 程序启动的时候初始化
	 */
	@Override
	public void onCreate() {
		crashHandler = new CrashHandler();
		crashHandler.setListener(new ProcessKillCallback(this));
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
}
