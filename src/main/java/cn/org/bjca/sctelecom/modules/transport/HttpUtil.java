/*
 * Helpers for HTTP replies and network quality tests against the test_url resource. A reply's
 * first character is a status digit, where '0' means success, and the rest is the message shown in
 * dialogs. testNetwork runs on a ProgressDialogTask in three phases: ten parallel pings, one timed
 * upload, then one timed download through postForDownload. It collects the counts and speeds into
 * a ParamStore that onPostExecute shows in a dialog. testNetworkSync repeats only the ping phase
 * on the calling thread, using the static counters.
 */
package cn.org.bjca.sctelecom.modules.transport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.ParamStore;
import cn.org.bjca.sctelecom.UI.ProgressDialogTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class HttpUtil {

    /**
     * Keys under which testNetwork stores its results in the ParamStore it returns.
     */
    public static final String keyRespondedPackets = "keyRespondedPackets";
    public static final String keyDropRate = "keyDropRate";
    public static final String keyUploadSpeedKB = "keyUploadSpeedKB";
    public static final String keyDownloadSpeedKB = "keyDownloadSpeedKB";
    public static final String keySuggestion = "keySuggestion";

    /**
     * Number of pings in each ping phase; the drop rate and testNetworkSync's ratio are taken out
     * of this count.
     */
    private static final int pingNums = 10;
    /**
     * The upload carries 327,680 random bytes before Base64 encoding, and the upload speed divides
     * this count by the elapsed milliseconds.
     */
    private static final int uploadPacketB = 320 * 1024;
    private static final String testTypeParam = "testType";
    private static final String uploadParam = "upload";

    // Counted by the ping callbacks on their own threads and read by the waiting thread.
    static volatile float responded = 0f;
    /**
     * These are floats, so responded / pingNums in testNetworkSync is a fractional division.
     */
    static volatile float returned = 0f;

    /**
     * Maps ping and speed results to a level code and a message: 1 is bad, 2 is normal, 3 is good.
     * Only all pings answered with both speeds above 60 gives 3. Fewer than four answers, or any
     * zero speed, gives 1. Example: 10 answered with upload 80 and download 50 gives 2, and so
     * does 6 answered with both speeds at 100.
     */
    public static String[] getNetworkAdvice(Context context, int respondedPingNum,
                                            long uploadSpeed, long downSpeed) {
        String[] result = new String[2];
        // Above 9 means every one of the ten pings answered.
        if (respondedPingNum > 9) {
            if (uploadSpeed == 0 || downSpeed == 0) {
                result[0] = "1";
                result[1] = context.getString(R.string.alert_message_network_bad);
            } else {
                if (uploadSpeed > 60 && downSpeed > 60) {
                    result[0] = "3";
                    result[1] = context.getString(R.string.alert_message_network_good);
                } else {
                    result[0] = "2";
                    result[1] = context.getString(R.string.alert_message_network_normal);
                }
            }
        } else if (respondedPingNum < 4) {
            result[0] = "1";
            result[1] = context.getString(R.string.alert_message_network_bad);
        } else {
            if (uploadSpeed == 0 || downSpeed == 0) {
                result[0] = "1";
                result[1] = context.getString(R.string.alert_message_network_bad);
            } else {
                result[0] = "2";
                result[1] = context.getString(R.string.alert_message_network_normal);
            }
        }
        return result;
    }

    /**
     * Reads the reply's first character as one digit, so '0' to '9' give 0 to 9 and any other
     * character leaves the default 99.
     */
    private static int getResultCode(String reply) {
        int statusCode = 99;
        try {
            statusCode = Integer.parseInt(reply.charAt(0) + "");
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Sends a POST with testType=2. It returns the body stream only on HTTP 200,
     * and null on other statuses or any exception. The caller owns the stream.
     */
    static InputStream postForDownload(String url) {
        InputStream result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                final HttpPost httpPost = new HttpPost(URI
                        .create(url));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(testTypeParam, "2"));
                httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // The connect and socket read timeouts are both 10,000 ms.
                httpPost.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
                httpPost.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 10000);
                HttpResponse response = httpClient.execute(httpPost);
                // Any status other than 200 leaves the result null, which testNetwork records as a
                // download speed of 0.
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    result = response.getEntity().getContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * Shows a success dialog when the reply starts with '0'; otherwise it shows the failure text
     * after the first character. It returns whether the reply was a success. Example: reply
     * "1busy" shows the failure prefix followed by "busy" and returns false.
     */
    public static boolean showHttpResult(Activity context, String reply) {

        boolean result = true;
        if (reply.charAt(0) == '0') {
            CustomDialogFragment.getInstance()
                    .showMessageDialog(context, "发送成功!", null);
        } else {
            CustomDialogFragment.getInstance()
                    .showMessageDialog(context,
                            "发送失败：" + reply.substring(1), null);
            result = false;
        }
        return result;
    }

    /**
     * Like showHttpResult, but success passes showTime and onDismiss to a timed dialog. A null
     * reply is reported as a network error and returns false instead of being read.
     */
    public static boolean showHttpResultRunOnDismiss(Activity context,
                                                     String reply, int showTime,
                                                     DialogInterface.OnDismissListener onDismiss) {
        boolean result = false;
        if (reply != null && reply.charAt(0) == '0') {
            CustomDialogFragment.getInstance().showTimedDialog(context, onDismiss,
                    showTime, "提交成功！", false);
            result = true;
        } else {
            CustomDialogFragment.getInstance().showMessageDialog(context,
                    "错误：" + (reply == null ? "网络异常" : reply.substring(1)), null);
        }
        return result;
    }

    /**
     * Starts the three-phase test on a background task and returns at once; the result dialog
     * appears when the task ends.
     */
    public static void testNetwork(final Context context) {
        new ProgressDialogTask<String, Integer, ParamStore>(context,
                context.getResources().getString(R.string.alert_title),
                context.getResources().getString(R.string.alert_message_operating),
                true, true) {

            // These instance counters shadow the static ones of the same name, so this task's ping
            // counts stay separate from testNetworkSync's.
            volatile int responded = 0;
            volatile int returned = 0;
            private ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Upload state: 99 while the upload is pending, 0 on success and 1 on failure. The
            // background thread polls until it leaves 99.
            volatile int successTag = 99;
            volatile long time;
            private int bytesRead = 0;

            @Override
            public void destroyThread() {
            }

            @Override
            protected ParamStore doInBackground(String... params) {
                ParamStore result = new ParamStore();

                // An unavailable network only adds a suggestion; the pings and transfers below
                // still run.
                if (conMan.getActiveNetworkInfo() == null ||
                        conMan.getActiveNetworkInfo().getState() != NetworkInfo.State.CONNECTED) {
                    result.putValue(keySuggestion,context.getString(R.string.alert_message_network_unavailable));
                }
                // All ten pings share this one listener. It is synchronized so that concurrent
                // callbacks can't lose increments of the counters.
                HttpDeal.OnSendResultListener onSendResultListener = new HttpDeal.OnSendResultListener() {
                    @Override
                    public synchronized void onSendResult(HttpDeal.HttpResult httpResult) {
                        if (httpResult.getResultCode() == HttpDeal.RESULT_OK) {
                            responded++;
                        }
                        returned++;
                    }
                };
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair(testTypeParam, "0"));
                // Each ping is its own HttpDeal with testType=0, no repeats and 5-second timeouts.
                // All of them are started before any waiting.
                for (int i = 0; i < pingNums; i++) {
                    HttpDeal httpDeal = new HttpDeal(context,
                            context.getResources().getString(R.string.test_url),
                            HttpDeal.DEALKIND_UPLOAD, param);
                    httpDeal.setRepeat((short) 0);
                    httpDeal.setConnectionTimeOut(5000);
                    httpDeal.setReadTimeOut(5000);
                    httpDeal.start(onSendResultListener);
                }
                // Polls every 100 ms until every ping has reported, whether it succeeded or not.
                while (returned < pingNums) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                result.putValue(keyRespondedPackets,responded);
                // Drop rate as a whole percent: 7 of 10 answered gives (10 - 7) / 10 * 100 = 30.
                result.putValue(keyDropRate,(int)(((float)(pingNums - responded) / pingNums)*100));

                //upload
                Random random = new Random();
                byte[] data = new byte[uploadPacketB];
                random.nextBytes(data);
                HttpDeal.OnSendResultListener onSendResultListenerUpload = new HttpDeal.OnSendResultListener() {
                    @Override
                    public synchronized void onSendResult(HttpDeal.HttpResult httpResult) {
                        if (httpResult.getResultCode() == HttpDeal.RESULT_OK) {
                            // time holds the start timestamp until this turns it into elapsed
                            // milliseconds, before successTag lets the waiting thread read it.
                            time = System.currentTimeMillis() - time;
                            successTag = 0;
                        } else {
                            successTag = 1;
                        }
                    }
                };
                // Reuses the ping list: it drops the testType=0 pair at index 0 and adds
                // testType=1 with the Base64 payload under upload.
                param.remove(0);
                param.add(new BasicNameValuePair(testTypeParam, "1"));
                param.add(new BasicNameValuePair(uploadParam, Base64.encodeToString(data, Base64.DEFAULT)));
                // Drops the raw array once it is encoded, so the 320 KiB buffer can be collected
                // before the upload.
                data = null;
                System.gc();
                HttpDeal httpDeal = new HttpDeal(context,
                        context.getResources().getString(R.string.test_url),
                        HttpDeal.DEALKIND_UPLOAD, param);
                httpDeal.setRepeat((short) 0);
                // The upload gets 15-second timeouts, three times the pings' 5 seconds.
                httpDeal.setConnectionTimeOut(15000);
                httpDeal.setReadTimeOut(15000);
                // The start time is taken just before the request starts, so the listener's
                // subtraction covers only this upload.
                time = System.currentTimeMillis();
                httpDeal.start(onSendResultListenerUpload);
                while (99 == successTag) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (1 == successTag) {
                    result.putValue(keyUploadSpeedKB,(long) 0);
                } else {
                    // The speed is bytes per millisecond, roughly KB per second: 327,680 bytes in
                    // 4,000 ms gives 81.
                    result.putValue(keyUploadSpeedKB,(uploadPacketB / time));
                }

                time = System.currentTimeMillis();
                // Download timing starts before the request, so it covers connecting and the
                // server's response as well as reading the body.
                InputStream inputStream = postForDownload(context.getResources().getString(R.string.test_url));
                if (inputStream != null) {
                    byte[] b = new byte[2048];
                    try {
                        // Counts the whole body in reads of up to 2048 bytes until end of stream,
                        // without keeping the data.
                        while (true) {
                            int len = inputStream.read(b);
                            if (len == -1) {
                                break;
                            }
                            bytesRead += len;
                        }
                        // Uses the same bytes-per-millisecond unit as the upload: 500,000 bytes
                        // over 2,000 ms gives 250. An elapsed time of 0 throws
                        // ArithmeticException, and the catch below then stores 0.
                        result.putValue(keyDownloadSpeedKB,bytesRead / (System.currentTimeMillis() - time));
                    } catch (Exception e) {
                        result.putValue(keyDownloadSpeedKB,(long) 0);
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    result.putValue(keyDownloadSpeedKB,(long) 0);
                }

                System.gc();

                return result;
            }

            @Override
            protected void onPostExecute(ParamStore paramStore) {
                CustomDialogFragment.getInstance().showNetworkDialog(context,paramStore)
                        .show();
                super.onPostExecute(paramStore);
            }
        }.execute();
    }

    /**
     * Blocking ping-only test. It resets the static counters, sends ten pings and waits until all
     * ten callbacks have returned. It returns the answered fraction, for example 0.7 when 7
     * answered.
     */
    public static float testNetworkSync(final Context context) {
        // The counters are reset first because they are static and keep the previous run's values.
        responded = 0f;
        returned = 0f;
        HttpDeal.OnSendResultListener onSendResultListener = new HttpDeal.OnSendResultListener() {
            @Override
            public synchronized void onSendResult(HttpDeal.HttpResult httpResult) {
                if (httpResult.getResultCode() == HttpDeal.RESULT_OK) {
                    responded++;
                }
                returned++;
            }
        };
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair(testTypeParam, "0"));
        for (int i = 0; i < pingNums; i++) {
            HttpDeal httpDeal = new HttpDeal(context,
                    context.getResources().getString(R.string.test_url),
                    HttpDeal.DEALKIND_UPLOAD, param);
            httpDeal.setRepeat((short) 0);
            httpDeal.setConnectionTimeOut(5000);
            httpDeal.setReadTimeOut(5000);
            httpDeal.start(onSendResultListener);
        }
        while (returned < pingNums) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return responded / pingNums;
    }
}
