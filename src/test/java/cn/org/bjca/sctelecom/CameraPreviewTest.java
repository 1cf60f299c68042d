package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import cn.org.bjca.sctelecom.modules.camera.CameraPreview;
import cn.org.bjca.sctelecom.modules.camera.Preview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The bare camera screen: one Preview surface. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Before
    public void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void cameraPreviewShowsTheCameraPreviewAndLaysItOut() {
        CameraPreview activity = Robolectric.buildActivity(CameraPreview.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Preview preview = MainActivityTest.find(screen, Preview.class).get(0);
        // the system creates the surface and gives it its size
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1280, 720);
        }
        assertTrue(shadowOf(preview.camera).isPreviewing());
        assertSame(holder, shadowOf(preview.camera).getPreviewDisplay());

        // the next layout pass measures and lays the screen out at the size the preview gave itself, then it draws
        shadowOf(Looper.getMainLooper()).idle();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(screen.isLayoutRequested());
        assertEquals(preview.getLayoutParams().width, preview.getWidth());
        assertEquals(preview.getLayoutParams().height, preview.getHeight());
        // the 640x480 preview, larger than this 320x470 screen, keeps its shape at the screen's width
        assertEquals(320, preview.getWidth());
        assertEquals(240, preview.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aPreviewSmallerThanAPortraitPhoneKeepsItsShape() {
        Preview preview = MainActivityTest.find(Robolectric.buildActivity(CameraPreview.class).setup().get()
                .getWindow().getDecorView(), Preview.class).get(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        // 640x480 on 1080x1920: as wide as the screen, 1080 * 480 / 640 high
        assertEquals(1080, preview.getLayoutParams().width);
        assertEquals(810, preview.getLayoutParams().height);
    }
}
