/*
 * Uncaught-exception handler that builds a plain-text report of the exception and its direct
 * cause. It writes the report to a fixed file on external storage, then notifies the optional
 * callback.
 */
package cn.org.bjca.sctelecom.modules.crash;

import android.os.Environment;

import cn.org.bjca.sctelecom.modules.io.FileUtils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private CrashCallback listener;
	private static final String crashLogPath = Environment.getExternalStorageDirectory()+"/AnySign/lastCrash.txt";
	
	public final void setListener(CrashCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {

		String crashText = "";

		// A null message is concatenated as the text "null" rather than failing.
		crashText += ex.getMessage();

		for(StackTraceElement element : ex.getStackTrace())
		{
			crashText += "at:" + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
		}

		crashText += "Caused by:";

		// Only one level of cause is recorded. When there is no cause, the fixed text below is
		// written instead.
		if(ex.getCause() != null)
		{
			crashText += ex.getCause().getMessage() + "\n";

			for(StackTraceElement element : ex.getCause().getStackTrace())
			{
				crashText += "at:" + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
			}
		}else
		{
			crashText += "null pointer exception";
		}
	     
        // The callback runs only after the write call has returned.
        FileUtils.writeBytesToFile(crashText.getBytes(), crashLogPath);

		if(listener != null)
		{
			listener.onCrash();
		}
	}

}
