/*
 * Passes the HTTP outcome back to UploadTask by storing it in task.result, which ends the task's
 * wait loop.
 */
package cn.org.bjca.sctelecom;

import cn.org.bjca.sctelecom.modules.transport.HttpDeal.HttpResult;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal.OnSendResultListener;

final class SendResultListener implements OnSendResultListener {
    final UploadTask task;

    SendResultListener(UploadTask uploadTask) {
        this.task = uploadTask;
    }

    public final void onSendResult(HttpResult httpResult) {
        // The code is followed directly by the message with no separator; code 200 with message OK
        // gives "200OK".
        this.task.result = httpResult.getResultCode() + httpResult.getResultMessage();
    }
}
