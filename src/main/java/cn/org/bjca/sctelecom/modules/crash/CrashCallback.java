/*
 * Called after an uncaught exception's report has been written to the crash log file.
 */
package cn.org.bjca.sctelecom.modules.crash;

public interface CrashCallback {
	
	public abstract void onCrash();

}
