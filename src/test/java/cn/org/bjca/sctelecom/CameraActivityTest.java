package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import cn.org.bjca.sctelecom.modules.camera.Preview;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.service.PollingService;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The capture screen against the stub server, with PollingService bound as the system would bind it and
 * Robolectric's camera standing in for the document camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {

    static final String OPER = "op5";

    /**
     * Robolectric's camera, as a device behaves: opening a camera that isn't there fails, and the JPEG of a
     * takePicture arrives later (fired by the test) instead of an empty one at once.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        Camera real;
        Camera.PictureCallback jpegCallback;
        /** A camera that refuses the screen's settings, as one without a 1280x720 picture size does. */
        static boolean refusesSettings;

        @Implementation
        protected static Camera open(int cameraId) {
            if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            jpegCallback = jpeg;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            if (refusesSettings) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }

        void deliverJpeg(byte[] data) {
            Camera.PictureCallback callback = jpegCallback;
            jpegCallback = null;
            callback.onPictureTaken(data, real);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ServiceController<PollingService> service;
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        DeviceCamera.refusesSettings = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the shutter sound the device has (MediaPlayer.create gives null for a file it doesn't know)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("file:///system/media/audio/ui/camera_click.ogg")), new ShadowMediaPlayer.MediaInfo(300, 0));
        // the operator logged in (what the login screen's check stores)
        OperatorRecords.setCachedFields("510000|5101|" + OPER);

        jpeg = jpeg(0xff8800);

        server = new StubServer();
        server.addOperator(OPER);
        server.start();
        // the system starts the service and hands its binder to the screens that bind it
        service = Robolectric.buildService(PollingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                service.get().onBind(null));
        await(() -> server.registrations().contains(OPER));
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        server.stop();
        // the logged-in operator is process state: leave none for the next test class
        MainActivityTest.Rig.freshProcess();
    }

    // ---------------------------------------------------------------- job 1: commands 2/3

    @Test
    public void captureCommandWithNoScreenStartsItWithTheKey() throws Exception {
        server.push(OPER, 2, "key-two");
        Intent started = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("key-two", started.getStringExtra("sendRand"));

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        idle();
        assertTrue(shootButton(activity).isEnabled());
        assertEquals("key-two", activity.sendRand);
        assertEquals(50, activity.resultCode);
    }

    @Test
    public void captureCommandReachesTheScreenUpAndEnablesShooting() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        assertFalse(shootButton(activity).isEnabled());

        server.push(OPER, 3, "key-three");
        await(() -> shootButton(activity).isEnabled());
        assertEquals("key-three", activity.sendRand);
        assertEquals(51, activity.resultCode);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 2: opening the camera

    @Test
    public void firstPreviewFrameMarksTheCameraCaptured() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera camera = openSurface(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(activity.captured);

        shadowOf(camera).invokePreviewCallback(new byte[16]);
        assertTrue(activity.captured);

        // later frames go on to the frame processing, which redraws the preview
        Preview preview = activity.preview;
        idle();
        shadowOf(preview).clearWasInvalidated();
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        idle();
        assertTrue(shadowOf(preview).wasInvalidated());
    }

    @Test
    public void cameraThatCannotOpenShowsTheTimedDialogAndFinishes() {
        ShadowCamera.clearCameraInfo();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNull(openSurface(activity));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无法打开高拍仪，请检查连接", dialogText(dialog));
        await(() -> !dialog.isShowing() && activity.isFinishing());
    }

    @Test
    public void cameraThatRefusesTheSettingsIsReleasedAndShowsTheTimedDialog() {
        DeviceCamera.refusesSettings = true;
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNull(openSurface(activity));

        assertEquals("无法打开高拍仪，请检查连接", dialogText(ShadowDialog.getLatestDialog()));
        await(() -> activity.isFinishing());
    }

    // ---------------------------------------------------------------- job 3: shoot, preview, redo, upload

    @Test
    public void shootShowsThePreviewAndOkUploadsThePictureEncryptedWithTheKey() throws Exception {
        CameraActivity activity = readyScreen("key-shoot");
        shootButton(activity).performClick();
        takePicture(activity, jpeg);

        View image = activity.findViewById(R.id.shoot_preview_image);
        View menu = activity.findViewById(R.id.shoot_preview_menu);
        assertNotNull(image);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // a tap on the image goes to the layout around it
        ((View) image.getParent()).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        ((View) image.getParent()).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        activity.findViewById(R.id.shoot_preview_ok).performClick();
        Map<String, String> upload = await(() -> server.captureUploads().isEmpty() ? null : server.captureUploads().get(0));
        assertUpload(upload, "key-shoot", jpeg);
        Dialog sent = await(() -> "发送成功！".equals(dialogText(ShadowDialog.getLatestDialog())) ? ShadowDialog.getLatestDialog() : null);
        await(() -> !sent.isShowing());
        // the camera view is rebuilt, shooting off until the next command
        assertNull(activity.findViewById(R.id.shoot_preview_image));
        assertFalse(shootButton(activity).isEnabled());
    }

    @Test
    public void failedFocusAsksToTryAgainAndRedoReturnsToTheCamera() throws Exception {
        CameraActivity activity = readyScreen("key-redo");
        shootButton(activity).performClick();
        shadowOf(activity.preview.camera).invokeAutoFocusCallback(false, activity.preview.camera);
        idle();
        assertEquals("对焦失败，请再试", ShadowToast.getTextOfLatestToast());

        // a new tap focuses again
        shootButton(activity).performClick();
        takePicture(activity, jpeg);
        activity.findViewById(R.id.shoot_preview_redo).performClick();
        assertNull(activity.findViewById(R.id.shoot_preview_image));
        assertTrue(shootButton(activity).isEnabled());

        // the new camera view shoots again; OK sends the second picture, not the first
        Camera camera = openSurface(activity);
        shootButton(activity).performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        byte[] second = jpeg(0x0088ff);
        takePicture(activity, second);
        activity.findViewById(R.id.shoot_preview_ok).performClick();
        assertUpload(await(() -> server.captureUploads().isEmpty() ? null : server.captureUploads().get(0)), "key-redo", second);
        assertEquals(1, server.captureUploads().size());
    }

    // ---------------------------------------------------------------- job 4: command 2 while idle

    @Test
    public void commandTwoWhileIdleTakesAndUploadsWithoutPreview() throws Exception {
        CameraActivity activity = readyScreen("key-first");
        server.push(OPER, 2, "key-auto");
        await(() -> shadowOf(activity.preview.camera).hasRequestedAutoFocus());
        takePicture(activity, jpeg);
        assertNull(activity.findViewById(R.id.shoot_preview_image));

        Map<String, String> upload = await(() -> server.captureUploads().isEmpty() ? null : server.captureUploads().get(0));
        assertUpload(upload, "key-auto", jpeg);
    }

    // ---------------------------------------------------------------- job 5: failed upload, 11, #logout

    @Test
    public void failedUploadOffersRetryWithANewTaskAndCancelFinishes() throws Exception {
        CameraActivity activity = readyScreen("key-retry");
        server.setStatus("/uploadCapture", 500);
        shootButton(activity).performClick();
        takePicture(activity, jpeg);
        activity.findViewById(R.id.shoot_preview_ok).performClick();
        Dialog failed = awaitDialog("发送失败，是否重新发送？");
        Object firstTask = activity.task;

        failed.findViewById(R.id.custom_dialog_ok).performClick();
        assertNotSame(firstTask, activity.task);
        await(() -> server.captureUploads().size() == 2);
        assertUpload(server.captureUploads().get(1), "key-retry", jpeg);
        awaitDialog("发送失败，是否重新发送？").findViewById(R.id.custom_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commandElevenFinishesAndLogoutOpensTheLoginScreen() throws Exception {
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class).setup();
        idle();
        server.push(OPER, 11, null);
        await(() -> first.get().isFinishing());
        // once the finished screen is gone, the next capture command opens a new one
        first.pause().stop().destroy();
        server.push(OPER, 2, "key-again");
        Intent started = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

        CameraActivity second = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        idle();
        server.logout();
        await(() -> second.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PollingService.class.getName(), shadowOf(second).getNextStoppedService().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- job 6: TestActivity

    @Test
    public void testActivityOpensTheCameraScreen() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(20, started.requestCode);
        assertTrue(started.intent.getStringExtra(MediaStore.EXTRA_OUTPUT).endsWith("/bjca_camera_tmp.jpg"));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        assertTrue(camera.findViewById(R.id.surfaceView) instanceof Preview);
        assertFalse(camera.findViewById(R.id.shoot).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    /** A screen started by command 2 with key, its camera open and its first frame in. */
    private CameraActivity readyScreen(String key) {
        Intent intent = new Intent(app, CameraActivity.class).putExtra("photoType", "3").putExtra("sendRand", key);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        idle();
        Camera camera = openSurface(activity);
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        return activity;
    }

    /** The system creates the preview's surface and gives it its size; returns the camera it opened. */
    private static Camera openSurface(CameraActivity activity) {
        Preview preview = activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1280, 720);
        }
        return preview.camera;
    }

    /** Focus succeeds, the camera takes the picture and delivers its JPEG. */
    private static void takePicture(CameraActivity activity, byte[] data) {
        Camera camera = activity.preview.camera;
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ((DeviceCamera) Shadow.extract(camera)).deliverJpeg(data);
        idle();
    }

    /** A small JPEG with one coloured pixel. */
    private static byte[] jpeg(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The operator's padjson and the picture encrypted with key. */
    private static void assertUpload(Map<String, String> upload, String key, byte[] picture) throws Exception {
        assertEquals("{\"OperID\":\"" + OPER + "\",\"DepartmentID\":\"5101\",\"AreaId\":\"510000\"}",
                new String(Base64.getDecoder().decode(upload.get("padjson")), "UTF-8"));
        byte[] sent = Base64.getMimeDecoder().decode(upload.get("padimg"));
        assertArrayEquals(picture, EncryptEngine.encrypt(key.getBytes(), sent));
    }

    private static View shootButton(CameraActivity activity) {
        return activity.findViewById(R.id.shoot);
    }

    private static String dialogText(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(R.id.custon_dialog_view);
        return text == null ? null : text.getText().toString();
    }

    private static Dialog awaitDialog(String text) {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && text.equals(dialogText(dialog)) ? dialog : null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (a non-null, non-false value), for at most 10 s. */
    static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; latest dialog: " + dialogText(ShadowDialog.getLatestDialog()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
