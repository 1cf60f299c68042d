package cn.org.bjca.sctelecom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.org.bjca.sctelecom.modules.camera.Preview;
import cn.org.bjca.sctelecom.modules.service.PollingService;
import cn.org.bjca.sctelecom.modules.service.ServiceHandlerBase;

/**
 * Full-screen, landscape capture screen. The shoot button starts disabled and is enabled only when
 * initCameraView(true) rebuilds the view.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends ServiceHandlerBase {

    ImageButton shootButton;
    Camera.AutoFocusCallback autoFocusCallback;
    private FrameLayout cameraLayout;
    RelativeLayout previewLayout;
    Preview preview;
    Activity self = CameraActivity.this;
    boolean focusing = false;
    boolean captured = false;
    boolean busy = false;
    private int mode = 0;
    private String outputPath;
    /**
     * Created in onCreate, once the activity has its context. MediaPlayer.create returns null on
     * failure, which is why onDestroy checks for null.
     */
    MediaPlayer shutterSound;
    CameraHandler eventHandler = new CameraHandler(this);
    // Listen shutter event which means the photo is taken.
    private Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);
    // Gets called when the picture is taken and the compressed JPEG
    // image data is available
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    /**
     * imageData is assigned before onBeforeTask and the task start, so it is already in place when
     * they run. Failures are only printed.
     */
    static void processPicture(CameraActivity activity, byte[] data) {
        try {
            activity.imageData = data;
            activity.onBeforeTask();
            activity.task.execute(new Integer[]{Integer.valueOf(activity.taskCode)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inflates a new layout and replaces the content view. Callbacks and listeners are
     * recreated and bound to the new views.
     */
    private void initCameraView(boolean enabled) {
        // 设置layout布局参数
        cameraLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_camera, null);
        preview = (Preview) cameraLayout.findViewById(R.id.surfaceView);
        shootButton = (ImageButton) cameraLayout.findViewById(R.id.shoot);
        shootButton.setEnabled(enabled);
        autoFocusCallback = new AutoFocusResultCallback(this);
        // 设置快照按钮
        shootButton.setOnClickListener(new FocusClickListener(this));
        preview.setListener(new CameraOpenCallback(this));

        setContentView(cameraLayout);
    }

    // Shows the taken picture together with the confirm and redo buttons.
    static void showShootPreview(CameraActivity activity, byte[] data) {
        // The live preview is stopped before the content view is swapped away from the camera
        // surface.
        activity.preview.camera.stopPreview();
        // The preview layout and its listeners are built only once. Later captures reuse the
        // layout and only swap in the new image.
        if (activity.previewLayout == null) {
            activity.imageData = data;
            activity.previewLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.shoot_preview, null);
            activity.setContentView(activity.previewLayout);
            FrameLayout menuLayout = (FrameLayout) activity.previewLayout.findViewById(R.id.shoot_preview_menu);
            activity.previewLayout.setOnClickListener(new ToggleVisibilityListener(activity, menuLayout));
            ((ImageView) activity.findViewById(R.id.shoot_preview_image))
                    .setImageBitmap(BitmapFactory.decodeByteArray(activity.imageData, 0, activity.imageData.length));
            Button okButton = (Button) activity.previewLayout.findViewById(R.id.shoot_preview_ok);
            Button redoButton = (Button) activity.previewLayout.findViewById(R.id.shoot_preview_redo);
            CameraButtonClickListener buttonListener = new CameraButtonClickListener(activity, okButton, redoButton);
            okButton.setOnClickListener(buttonListener);
            redoButton.setOnClickListener(buttonListener);
        } else {
            // The decoded bitmap is the full JPEG, so it holds the whole captured picture.
            activity.imageData = data;
            activity.setContentView(activity.previewLayout);
            ((ImageView) activity.findViewById(R.id.shoot_preview_image))
                    .setImageBitmap(BitmapFactory.decodeByteArray(activity.imageData, 0, activity.imageData.length));
        }
    }

    static void stopPollingService(CameraActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity.self, PollingService.class);
        activity.stopService(intent);
        // Stops PollingService and then requests a GC.
        System.gc();
    }

    static void enableCameraView(CameraActivity activity) {
        activity.initCameraView(true);
    }

    static void markCaptured(CameraActivity activity) {
        activity.captured = true;
    }

    @Override
    protected final void readIntentExtras() {
        super.readIntentExtras();
        // Without extras, outputPath stays null.
        if (getIntent().getExtras() != null) {
            // 获取输出路径
            outputPath = getIntent().getExtras().getString("output");
        }
    }

    @Override
    protected final void prepare() {
        try {
            // Builds the view with shooting disabled. Exceptions are printed and not rethrown.
            initCameraView(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        shutterSound = MediaPlayer.create(self, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 不显示系统的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 读取相关请求信息
        readIntentExtras();
        // This must come after requestWindowFeature, because window features can no longer be
        // requested once initCameraView sets a content view. readIntentExtras runs first, before
        // any view exists.
        initCameraView(false);
        // The handler is registered last, after the camera view is in place.
        setHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // 释放媒体资源对象
        if (shutterSound != null) {
            // The field is nulled after release so that a later check cannot release the player
            // twice.
            shutterSound.release();
            shutterSound = null;
        }
        // The camera may never have been opened. The preview is stopped before the camera is
        // released.
        if (preview.camera != null) {
            preview.camera.stopPreview();
            preview.camera.release();
        }
        super.onDestroy();
    }

}
