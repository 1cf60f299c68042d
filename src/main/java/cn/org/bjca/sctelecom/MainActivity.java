/*
 * Hosts the signing screen. The document viewer, a signature preview panel and the ad media view
 * are stacked in full-screen frames, and a signature session drives the button bar, whose five
 * buttons share one click listener. The package-private fields are state shared with the helper
 * listeners and DownloadThread, which read and write flags such as downloading, downloadCancelled
 * and documentReady directly. A cycle runs startDownload, then the download thread opens the file,
 * the user signs, and resetSignature returns the screen to waiting. The media controller is locked
 * from the start of a download until a reset or cancel unlocks it. The lifecycle callbacks bind
 * and unbind the polling service and close dialogs.
 */
package cn.org.bjca.sctelecom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.PopupHelper;
import cn.org.bjca.sctelecom.UI.ProgressDialog;
import cn.org.bjca.sctelecom.UI.TimedToast;
import cn.org.bjca.sctelecom.UI.XSSTab;
import cn.org.bjca.sctelecom.modules.media.MediaPlayerImpl;
import cn.org.bjca.sctelecom.modules.media.MediaType;
import cn.org.bjca.sctelecom.modules.media.MediaVisibilityManager;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.service.AidlActivity;
import cn.org.bjca.sctelecom.modules.service.PollingService;
import cn.org.bjca.sctelecom.modules.transport.HttpDeal;
import cn.org.bjca.sctelecom.modules.update.UpdateManager;

import com.fenvavia.xinshoushu.SignatureSession;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignParam;
import com.poqop.document.events.CurrentPageListener;
import com.poqop.document.models.CurrentPageModel;
import com.poqop.document.models.DecodingProgressModel;
import com.poqop.document.models.ZoomModel;

import java.util.ArrayList;

public class MainActivity extends AidlActivity
  implements CurrentPageListener
{
  TimedToast cancelHint;
  MediaVisibilityManager mediaController;
  SignatureSession signatureSdk;
  ImageButton submitButton;
  ImageButton cancelButton;
  ImageButton signButton;
  ImageButton configButton;
  ImageButton highlightButton;
  RelativeLayout noPageContainer;
  private FrameLayout tableContainer;
  ProgressDialog loadingDialog;
  Dialog alertDialog;
  Dialog infoDialog;
  XSSTab tabContainer;
  LinearLayout signatureLayout;
  ImageView signatureImage;
  String sendRand;
  String missingParamName;
  HttpDeal httpDeal;
  Activity activity;
  /**
   * Set by the cancel listener, cleared by startDownload and polled by DownloadThread's copy loop.
   */
  boolean downloadCancelled;
  /**
   * True until a signature is shown after a reset. It decides whether showSignatureImage slides
   * the panel straight in or first slides the old image out.
   */
  boolean firstImage;
  /**
   * Keeps NoPageClickListener from starting a second download. startDownload sets it, and it is
   * cleared by DownloadThread's finally block and by a cancel.
   */
  boolean downloading;
  /**
   * Set from the layout header of the last download and read by PdfViewListener.
   */
  boolean hasInformer;
  /**
   * True once a downloaded file has been handed to the decoder. While it is set, onResume leaves
   * the media locked; resetSignature clears it.
   */
  boolean documentReady;
  boolean agreementShown;
  MainHandler mainHandler;
  /**
   * Holds the result of bindService in onResume; finish unbinds only when it is true.
   */
  boolean serviceBound;

  /**
   * The layout fills its parent in both directions.
   */
  private FrameLayout newFullSizeFrame() {
    FrameLayout layout = new FrameLayout(activity);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    layout.setLayoutParams(params);
    return layout;
  }

  /**
   * A null bitmap clears the image at once, before either path runs. On the first call since a
   * reset, the panel slides in with the bitmap. Later calls slide the current panel out, and
   * SignatureAnimationListener swaps in the bitmap and slides it back in when that animation ends.
   */
  void showSignatureImage(Bitmap bitmap) {

    Animation slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
    Animation slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);

    if (bitmap == null) {
      signatureImage.setImageBitmap(null);
    }

    if (firstImage) {
      signatureImage.setImageBitmap(bitmap);
      signatureLayout.setVisibility(View.VISIBLE);
      signatureLayout.startAnimation(slideInAnimation);
    } else {
      slideOutAnimation.setAnimationListener(new SignatureAnimationListener(this, bitmap, slideInAnimation));
      signatureLayout.startAnimation(slideOutAnimation); 
    }

    // Cleared after either path, so every later call takes the slide-out route until
    // resetSignature sets it again.
    firstImage = false;
  }

/**
 * Passed to the service connection through setHandler on each onResume.
 */
private Handler serviceStatusHandler;

com.poqop.document.f documentController;

com.poqop.document.l documentView;
private com.poqop.document.aa fullScreenController;
private Toast pageToast;

private CurrentPageModel currentPageModel;

/**
 * The activity field is this same instance, used by the listener classes. Both handlers are bound
 * to this activity.
 */
public MainActivity() {
  this.httpDeal = null;
  this.activity = this;
  this.downloadCancelled = false;
  this.firstImage = true;
  this.downloading = false;
  this.hasInformer = false;
  this.documentReady = false;
  this.agreementShown = false;
  this.mainHandler = new MainHandler(this);
  this.serviceBound = false;
  this.serviceStatusHandler = new ServiceStatusHandler(this);
}

  /**
   * Clears the shown signature and returns the screen to its waiting state.
   */
  void resetSignature() {
    showSignatureImage(null);
    this.mainHandler.postToggleView();
    this.firstImage = true;
    View layout = this.signatureLayout;
    // The fade lasts 2000 ms and keeps its end state, so the panel stays transparent even though
    // its visibility is not changed.
    if (layout.getVisibility() == View.VISIBLE) {
      Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(2000L);
      fadeOut.setFillEnabled(true);
      fadeOut.setFillAfter(true);
      layout.startAnimation(fadeOut);
    }
    this.tabContainer.toggleState();
    this.documentView.e();
    this.documentView.i();
    // Frees the pixel memory of the last signature, and nulls the field so the same bitmap is
    // never recycled twice.
    if (this.signatureBitmap != null) {
      this.signatureBitmap.recycle();
      this.signatureBitmap = null;
    }
    // The session's objects keep their own copy of the signature; without this, the next document
    // would pass allSignaturesDone and upload the old signature.
    for (SignObject signObject : (ArrayList<SignObject>) this.signatureSdk.getSignObjects()) {
      signObject.bitmap = null;
    }
    // With documentReady cleared and the media unlocked, onResume will resume the ad media again.
    this.documentReady = false;
    this.agreementShown = false;
    this.mediaController.unlock();
  }

  /**
   * Marks the agreement as shown for this document, so later sign clicks skip it.
   */
  void setAgreementShown() {
    this.agreementShown = true;
  }

  void stopPollingService() {
    Intent intent = new Intent();
    intent.setClass(this.activity, PollingService.class);
    stopService(intent);
    System.gc();
  }

  /**
   * Starts downloading the document; a new progress dialog is shown unless
   * one is already showing.
   */
  void startDownload(boolean dialogShown) {
    // The media stays locked for the whole download. CancelDownloadListener and resetSignature
    // unlock it.
    this.mediaController.lock();
    this.downloading = true;
    // Clears a cancel left from an earlier download before the request goes out; otherwise the
    // copy loop would stop at once, and a cancel during the request is kept.
    this.downloadCancelled = false;
    // When dialogShown is true, loadingDialog must already hold the dialog that is showing,
    // because the cancel listener is attached to it below.
    if (!dialogShown) {
      this.loadingDialog = new ProgressDialog(this.activity, 1, true);
      this.loadingDialog.setTitleText(getString(R.string.pat_title));
      this.loadingDialog.setMessageText(getString(R.string.pat_message_downloading));
      this.loadingDialog.show();
    }

    // A new thread and cancel listener are made for each download, so a cancel interrupts only
    // this thread.
    Thread downloadThread = new DownloadThread(this);
    this.loadingDialog.setCancelListener(new CancelDownloadListener(this, downloadThread));
    downloadThread.start();
  }

final void initDocumentDecoder() {
    // The controller is built only when the field is null. DownloadThread therefore nulls the
    // field first to get a fresh controller.
    if (this.documentController == null)
      this.documentController = new com.poqop.document.h(new org.vudroid.pdfdroid.codec.a());
}

  /**
   * The latest signature from SignatureBitmapListener; resetSignature recycles and clears it.
   */
  Bitmap signatureBitmap;
  /**
   * Builds the signature session and wires the button bar. If any step throws, it prints the trace
   * and returns false.
   */
  private boolean initSignatureSdk()
  {
    try
    {
      this.signatureSdk = new SignatureSession(this);
      this.signatureSdk.setStyle();
      this.tabContainer = ((XSSTab)findViewById(R.id.tab_container));
      this.tabContainer.toggleState();
      this.submitButton = ((ImageButton)findViewById(R.id.button_submit));
      this.cancelButton = ((ImageButton)findViewById(R.id.button_cancel));
      this.configButton = ((ImageButton)findViewById(R.id.btn_config));
      this.highlightButton = ((ImageButton)findViewById(R.id.btn_highlight));
      this.signButton = ((ImageButton)findViewById(R.id.btn_sign));
      MainClickListener btnClick = new MainClickListener(this);
      this.cancelButton.setOnClickListener(btnClick);
      this.submitButton.setOnClickListener(btnClick);
      this.configButton.setOnClickListener(btnClick);
      this.signButton.setOnClickListener(btnClick);
      this.highlightButton.setOnClickListener(btnClick);
      // A long press on the highlight button goes to its own listener instead of the shared click
      // listener.
      this.highlightButton.setOnLongClickListener(new ClearLongClickListener(this));
      this.signatureSdk.setCallback(new SignatureBitmapListener(this));
      this.signatureSdk.addParam(new SignParam(11));
      this.signatureSdk.addParam(new SignParam(14));
      SignObject signobj = new SignObject(getString(R.string.anysign_single_title));
      signobj.maxWidth = 920;
      signobj.maxHeight = 660;
      this.signatureSdk.addSignObject(signobj);
      this.signatureSdk.commit();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Each dialog is null-checked because it may never have been created; the tip popup is hidden as
   * well. Both finish and onPause call this method.
   */
  private void dismissDialogs() {
    if ((this.infoDialog != null) && (this.infoDialog.isShowing()))
      this.infoDialog.dismiss();
    if ((this.alertDialog != null) && (this.alertDialog.isShowing()))
      this.alertDialog.dismiss();
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
      this.loadingDialog.dismiss();
    }

    PopupHelper.getInstance().dismissTip();
  }

  /**
   * Returns false while a required signature has not been made yet.
   */
  boolean allSignaturesDone() {
    for (SignObject signObject : (ArrayList<SignObject>) this.signatureSdk.getSignObjects()) {
      // A sign object counts as done once bitmap is set. Objects not marked required never
      // block.
      if (signObject.bitmap == null && signObject.required) {
        return false;
      }
    }
    // An empty list, or one holding only optional objects, gives true.
    return true;
  }

  /**
   * Returns the name of the first required parameter that has no value yet, or null.
   */
  String firstMissingParamName() {
    // Scans in list order, so when two required params are missing the earlier one is returned.
    // Optional params are skipped even when they have no value.
    for (SignParam signParam : (ArrayList<SignParam>) this.signatureSdk.getExtras()) {
      if (signParam.value == null && signParam.required) {
        return signParam.name;
      }
    }
    return null;
  }

  @Override
  public void currentPageChanged(int currentPageIndex)
  {
    // The page is shown one-based, so index 0 appears as 1.
    String pageNo = (currentPageIndex + 1) + "/" + this.documentController.c();
    // One toast is reused, so quick page changes update its text instead of stacking new toasts.
    if (this.pageToast != null)
      this.pageToast.setText(pageNo);
    else {
      this.pageToast = Toast.makeText(this, pageNo, Toast.LENGTH_SHORT);
    }

    // Top left, shifted 100 dp to the right.
    this.pageToast.setGravity(Gravity.TOP | Gravity.LEFT, BjcaConfig.dpToPixels(this.activity, 100), 0);
    this.pageToast.show();
  }

  /**
   * Releases everything before super.finish: dialogs, the service binding (at most once), the
   * document controller and the media view.
   */
  @Override
  public void finish()
  {
    dismissDialogs();

    if (this.serviceBound) {
      unbindService(getConnection());
      this.serviceBound = false;
    }

    // checkRunService defaults to true, so the service keeps running after the screen closes
    // unless that setting is off.
    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkRunService", true)) {
      Intent intent = new Intent(this.activity, PollingService.class);
      stopService(intent);
    }

    if (this.documentController != null) {
      this.documentController.d();
      this.documentController = null;
    }
    if (this.mediaController != null) {
      this.mediaController.destroy();
    }

    super.finish();
  }

  /**
   * Builds the whole screen and starts PollingService. Any exception is printed and its text is
   * appended to the init-error message shown through CustomDialogFragment's finish dialog.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try {
      // requestFeature must run before setContentView.
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      OperatorRecords operatorRecords = OperatorRecords.getInstance(this.activity);

      // The marker is missing only until FirstRunInitTask saves it, so the ad folders are set up
      // on a background thread at first launch.
      if (operatorRecords.loadFirstRecord("bjca_first_run") == null) {
        new Thread(new FirstRunInitTask(this)).start();
      }

      // checkUpdate defaults to true, so updates are checked unless the setting has been turned
      // off.
      if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkUpdate", true)) {
        new UpdateManager(this.activity).checkUpdate();
      }

      // The controller must exist before it is wired to the document view below.
      initDocumentDecoder();

      ZoomModel pdfZoomModel = new ZoomModel();
      DecodingProgressModel pdfProgressModel = new DecodingProgressModel();
      this.currentPageModel = new CurrentPageModel();
      this.currentPageModel.addEventListener(this);

      this.documentView = new com.poqop.document.l(this, pdfZoomModel, pdfProgressModel, this.currentPageModel);
      pdfZoomModel.addEventListener(this.documentView);
      this.documentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.documentController.a(getContentResolver());
      this.documentController.a(this.documentView);
      this.documentView.a(this.documentController);
      this.documentView.setVisibility(View.INVISIBLE);

      this.documentView.a(new PdfViewListener(this));

      this.fullScreenController = new com.poqop.document.aa(this);

      FrameLayout canvasContainer = newFullSizeFrame();
      MediaPlayerImpl mediaView = new MediaPlayerImpl(this.activity); 
      mediaView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      // listAd defaults to "picture"; any other stored value selects video.
      String type = PreferenceManager.getDefaultSharedPreferences(this).getString("listAd", "picture");
      MediaType mediaType = type.equals("picture") ? MediaType.IMAGE : MediaType.VIDEO;
      mediaView.setMediaType(mediaType);
      mediaView.setVisibility(View.INVISIBLE);
      this.mediaController = new MediaVisibilityManager(this.activity);
      this.mediaController.attach(mediaView);
      this.mediaController.scheduleAutoShow();
      RelativeLayout appMain = ((RelativeLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.entry, null));

      appMain.setOnTouchListener(new DocumentTouchListener(this));

      this.noPageContainer = ((RelativeLayout)appMain.findViewById(R.id.nopage_container));
      this.tableContainer = ((FrameLayout)appMain.findViewById(R.id.table_container));

      // A tap starts a download only while the no-page view is showing and no download is running.
      this.tableContainer.setOnClickListener(new NoPageClickListener(this));

      FrameLayout container = newFullSizeFrame();

      RelativeLayout signatureRoot = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.signature_viewer_layout, null);
      this.signatureLayout = ((LinearLayout)signatureRoot.findViewById(R.id.signature_container_container));
      this.signatureImage = ((ImageView)signatureRoot.findViewById(R.id.signature_container));

      // FrameLayout draws later children on top, so the signature panel sits above the document
      // view, and below the media view sits above the main layout.
      container.addView(this.documentView);
      container.addView(signatureRoot);

      this.tableContainer.addView(container);
      canvasContainer.addView(appMain);
      canvasContainer.addView(mediaView);
      setContentView(canvasContainer);
      // Must come after setContentView, because initSignatureSdk finds the buttons with
      // findViewById.
      initSignatureSdk();
      Intent intent = new Intent();
      intent.setClass(getApplicationContext(), PollingService.class);
      startService(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      CustomDialogFragment.getInstance().showFinishDialog(this.activity, getString(R.string.alert_message_init_error) + e);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog d = null;
    // Id 0 returns a com.poqop.document.s built on the current view and controller. Id 1 creates a
    // progress dialog and also stores it in loadingDialog, so dismissDialogs and the download code
    // see it. Any other id returns null.
    switch (id)
    {
    case 0:
      d = new com.poqop.document.s(this, this.documentView, this.documentController);
      break;
    case 1:
      this.loadingDialog = new ProgressDialog(this.activity, 1, true);
      d = this.loadingDialog;
    }

    return d;
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args)
  {
    return super.onCreateDialog(id, args);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = true;
    // Id 2 flips the checked state, passes it to the full-screen controller, then finishes and
    // restarts the activity with its own intent. Id 1 opens dialog 0, and id 0 ends the process.
    switch (item.getItemId()) {
    case 2:
      item.setChecked(!item.isChecked());
      item.setTitle("Full screen " + (item.isChecked() ? "on" : "off"));
      this.fullScreenController.a(item.isChecked());
      finish();
      startActivity(getIntent());
      break;
    case 1:
      showDialog(0);
      break;
    case 0:
      System.exit(0);
      break;
    default:
      result = false;
    }

    return result;
  }

  @Override
  protected void onPause() {
    // Dialogs are closed here as well as in finish, so none outlive a pause. The media is locked
    // and paused while the screen is away.
    dismissDialogs();

    if (this.mediaController != null) {
      this.mediaController.lock();
      this.mediaController.pause();
    }

    if (this.serviceBound) {
      unbindService(getConnection());
    }

    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    // On resume the ad media restarts only when no document is open; with a document open it stays
    // locked.
    if ((this.mediaController != null) && (!this.documentReady)) {
      this.mediaController.unlock();
      this.mediaController.resume();
    }

    // BIND_AUTO_CREATE is not set, so this relies on the service started in onCreate.
    this.serviceBound = bindService(new Intent(this, PollingService.class), getConnection(), Context.BIND_NOT_FOREGROUND);

    setHandler(this.serviceStatusHandler);

    super.onResume();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
