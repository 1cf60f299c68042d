/*
 * Fetches the document to be signed on its own thread and hands it to the viewer. The request
 * sends the activity's records in one form-encoded POST. A reply body under ten bytes is read as a
 * status text and turned into an alert; a longer body is streamed to disk, with progress reported
 * up to 90 percent. Response headers set the layout, the signature-session data and sendRand on
 * the shared MainActivity, and the old document controller is closed and replaced before the new
 * file is opened. Failures map to separate user messages, and the downloading flag is cleared on
 * every exit.
 */
package cn.org.bjca.sctelecom;

import android.net.Uri;

import cn.org.bjca.sctelecom.modules.pagelayout.PageLayout;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts the stored records as "padjson" and saves the reply to cache/tmp.pdf. It then reloads the
 * decoder with that file. UI messages go through mainHandler.
 */
final class DownloadThread extends Thread
  {
  final MainActivity activity;

  DownloadThread(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      File pdfFile = null;
      int sum = 0;
      System.gc();
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost post = new HttpPost(URI.create(this.activity.getString(R.string.download_url)));
      List params = new ArrayList();
      params.add(new BasicNameValuePair("padjson", OperatorRecords.getInstance(this.activity.activity).toEncodedJson()));
      post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      // Both timeouts are 3000 ms. A connect timeout surfaces as ConnectTimeoutException and a
      // read timeout as SocketTimeoutException, and the catch block below treats the two
      // differently.
      post.getParams().setParameter("http.connection.timeout", 3000);
      post.getParams().setParameter("http.socket.timeout", 3000);
      HttpResponse response = httpClient.execute(post);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        HttpEntity entity = response.getEntity();
        // getContentLength returns -1 when the length is unknown, and -1 also falls into the
        // short-body branch below.
        long contentLength = entity.getContentLength();
        InputStream inputStream = null;
        // a very short body is an error code instead of a document
        if (contentLength < 10L)
        {
          String result = EntityUtils.toString(entity);
          String errorStr;
          // Two known codes get fixed messages. Any other short body is shown to the user exactly
          // as received.
          if (result.contains("30005"))
          {
            errorStr = this.activity.getString(R.string.ec_30005);
            this.activity.mainHandler.postAlert(this.activity.getString(R.string.ec_30005));
            if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
              this.activity.loadingDialog.dismiss();
          }
          else
          {
            if (result.contains("30001"))
            {
              errorStr = this.activity.getString(R.string.ec_30001);
              // This code uses the login alert instead of the plain alert, and it returns without
              // reaching post.abort().
              this.activity.mainHandler.postLoginAlert(errorStr);
              if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
                this.activity.loadingDialog.dismiss();

              return;
            }

            errorStr = result;
            this.activity.mainHandler.postAlert(errorStr);
            if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
              this.activity.loadingDialog.dismiss(); 
          }
        }
        else
        {
          // Each header is read before the body. hasInformer later decides whether PdfViewListener
          // draws the informer image.
          Header informerHeader = response.getFirstHeader("rectangJson");
          if (informerHeader != null) {
            this.activity.hasInformer = PageLayout.getInstance().loadFromJson(informerHeader.getValue());
          }
          Header requestJsonHeader = response.getFirstHeader("bjcaxssrequestJson");
          if (requestJsonHeader != null) {
            this.activity.signatureSdk.setData(requestJsonHeader.getValue());
          }

          Header sendrandHeader = response.getFirstHeader("sendrand");

          this.activity.sendRand = sendrandHeader.getValue();

          inputStream = entity.getContent();
          FileOutputStream fos = null;
          if (inputStream != null) {
            pdfFile = new File(this.activity.getApplicationContext().getCacheDir(), "tmp.pdf");
            // The same cache path is reused for every document, so the previous tmp.pdf is removed
            // and an empty file is created first.
            pdfFile.delete();
            pdfFile.createNewFile();
            fos = new FileOutputStream(pdfFile);
            byte[] buffer = new byte[2048];
            int readLength = 0;
            // The cancel flag is checked after each completed read, so a cancel stops the copy at
            // the next 2048-byte buffer at most.
            while (((readLength = inputStream.read(buffer)) != -1) && (!this.activity.downloadCancelled))
            {
              fos.write(buffer, 0, readLength);
              sum += readLength;

              // Progress is scaled to the range 0..90, and 100 is posted only after the file is
              // opened. For example, 1024 of 4096 bytes gives 0.25 × 90 = 22.5, which becomes 22.
              this.activity.mainHandler.postProgress((int)((double) sum / contentLength * 90.0D));
            }

            // A cancelled download returns here, before the document controller is touched, so the
            // current controller stays in place.
            if (this.activity.downloadCancelled) {
              return;
            }
          }
          if (fos != null) {
            fos.flush();
            fos.close();
          }

          // The old controller is released and its field nulled, because initDocumentDecoder
          // builds a new one only when the field is null. The new controller is then wired to the
          // content resolver and the view in the same order as in onCreate.
          this.activity.documentController.d();
          this.activity.documentController = null;
          this.activity.initDocumentDecoder();
          this.activity.documentController.a(this.activity.getContentResolver());
          this.activity.documentController.a(this.activity.documentView);
          this.activity.documentView.a(this.activity.documentController);
          this.activity.documentController.a(Uri.fromFile(pdfFile));
          // Only a file the decoder took counts: after a corrupted one, the next push still downloads.
          this.activity.documentReady = true;
          // This runs off the main thread, so view changes, progress and tips are posted through
          // mainHandler.
          this.activity.mainHandler.postToggleView();
          this.activity.documentView.a();
          this.activity.mainHandler.postProgress(100);
          this.activity.mainHandler.postRefresh();
          this.activity.mainHandler.postTip(this.activity.getString(R.string.bubble_please_sign), this.activity.signButton.getId());
        }
      }
      else
      {
        // A non-200 reply hides the progress and shows a fixed message followed by the status
        // code; a 500 reply, for example, ends the text with 500.
        this.activity.mainHandler.postHideProgress();
        String errorStr = this.activity.getString(R.string.alert_message_server_code) + response.getStatusLine().getStatusCode();
        this.activity.mainHandler.postText(errorStr);
      }
      post.abort();
    }
    catch (Exception e)
    {
      e.printStackTrace();

      // A read timeout starts the download again, without a message.
      if ((e instanceof SocketTimeoutException)) {
        this.activity.mainHandler.postDownloadAgain();
        return;
      }

      // Every exception other than a read timeout hides the progress first. After that, connect
      // timeouts, host-connect failures and messages mentioning a corrupted PDF each get their own
      // text, and anything else gets a generic one. A host-connect failure shows text only when
      // its ConnectException cause mentions a refused connection or an unreachable network;
      // otherwise it returns silently.
      this.activity.mainHandler.postHideProgress();

      if ((e instanceof ConnectTimeoutException)) {
        this.activity.mainHandler.postText(this.activity.getString(R.string.alert_message_try_later));
        return;
      }if ((e instanceof HttpHostConnectException))
      {
        if ((e.getCause() instanceof ConnectException)) {
          if (e.getCause().getMessage().contains("Connection refused")) {
            this.activity.mainHandler.postText(this.activity.getString(R.string.alert_message_server_error));
            return;
          }if (e.getCause().getMessage().contains("Network is unreachable")) {
            this.activity.mainHandler.postText(this.activity.getString(R.string.alert_message_check_local_network));
          }
        }

        return;
      }if ((e.getMessage() != null) && (e.getMessage().contains("PDF file is corrupted")))
        this.activity.mainHandler.postText(this.activity.getString(R.string.alert_message_crrupted_pdf));
      else
        this.activity.mainHandler.postText(this.activity.getString(R.string.alert_message_unkown_exception));
    }
    finally
    {
      // Cleared after success, error and cancel alike, so NoPageClickListener can start the next
      // download.
      this.activity.downloading = false;
    }
  }
}
