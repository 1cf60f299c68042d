/*
 * Crash callback that ends the whole app by killing its own process through killProcess on myPid,
 * so nothing after that call runs.
 */
package cn.org.bjca.sctelecom;

import cn.org.bjca.sctelecom.modules.crash.CrashCallback;

final class ProcessKillCallback implements CrashCallback {
    final XSSApplication application;

    ProcessKillCallback(XSSApplication xssApplication) {
        this.application = xssApplication;
    }

    @Override
    public final void onCrash() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
