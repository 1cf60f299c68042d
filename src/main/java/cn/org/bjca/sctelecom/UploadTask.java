/*
 * Sends the signed form in the background behind a progress dialog. upload builds three form
 * fields, starts an HttpDeal thread and waits until SendResultListener sets result. onPostExecute
 * shows that result, and dismissing it resets the signature, while destroyThread tears down the
 * HttpDeal stored on the activity.
 */
package cn.org.bjca.sctelecom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.sctelecom.UI.ProgressDialogTask;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal;
import cn.org.bjca.sctelecom.modules.transport.HttpUtil;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class UploadTask extends ProgressDialogTask {
    final MainClickListener owner;
    /**
     * Written by SendResultListener from the HttpDeal callback and polled by upload; null means no
     * reply has arrived yet.
     */
    String result = null;

    UploadTask(MainClickListener listener, Context context, String title, String message) {
        super(context, title, message, true, true);
        this.owner = listener;
    }

    private String upload() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            String jsonString = OperatorRecords.getInstance(this.owner.activity.activity).toEncodedJson();
            params.add(new BasicNameValuePair("padjson", jsonString));
            params.add(new BasicNameValuePair("padimg", this.owner.activity.signatureSdk.buildSignature()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (this.owner.activity.signatureBitmap != null) {
                // PNG is lossless, so the quality of 100 is ignored. Without a signatureBitmap the
                // stream stays empty, and padencimg then carries the encryption of an empty byte
                // array.
                this.owner.activity.signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            baos.flush();
            // sendRand's bytes go in as the first encrypt argument. A null sendRand throws here,
            // and the catch returns the still-null result.
            params.add(new BasicNameValuePair("padencimg", Base64.encodeToString(EncryptEngine.encrypt(this.owner.activity.sendRand.getBytes(), baos.toByteArray()), Base64.DEFAULT)));
            baos.close();
            // The HttpDeal is kept on the activity so destroyThread can reach it, and the URL
            // comes from the upload_url string resource.
            this.owner.activity.httpDeal = new HttpDeal(this.owner.activity.activity, this.owner.activity.getResources().getString(R.string.upload_url), 3, params);
            // The listener is attached before start so the reply cannot arrive unobserved.
            this.owner.activity.httpDeal.setOnSendResultListener(new SendResultListener(this));
            this.owner.activity.httpDeal.start();
            // Wait until the send result listener has delivered a result
            while (this.result == null) {
                // Polls every 200 ms. If no result ever arrives, the background thread stays here,
                // and an interrupt raises InterruptedException, which the catch turns into a null
                // return.
                Thread.sleep(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.result;
    }

    public final void destroyThread() {
        // Does nothing while the activity holds no httpDeal; otherwise it interrupts the thread
        // and then calls its onDestroy.
        if (this.owner.activity.httpDeal != null) {
            this.owner.activity.httpDeal.interrupt();
            this.owner.activity.httpDeal.onDestroy();
        }
    }

    protected final Object doInBackground(Object... params) {
        // The params are ignored. The result string, or null on failure, becomes onPostExecute's
        // argument.
        return upload();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final void onPostExecute(Object result) {
        final String response = (String) result;
        // The response, possibly null, is shown for 2000 ms; closing it runs resetSignature through
        // UploadDismissListener.
        HttpUtil.showHttpResultRunOnDismiss(this.owner.activity.activity, response, 2000, new UploadDismissListener(this));
        // The base class receives the same response after the result dialog has been shown.
        super.onPostExecute(response);
    }
}
