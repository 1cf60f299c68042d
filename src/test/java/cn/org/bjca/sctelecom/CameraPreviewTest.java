package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import cn.org.bjca.sctelecom.modules.camera.CameraPreview;
import cn.org.bjca.sctelecom.modules.camera.Preview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void cameraPreviewShowsTheCameraPreview() {
        CameraPreview activity = Robolectric.buildActivity(CameraPreview.class).setup().get();
        Preview preview = (Preview) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // the system creates the surface and gives it its size
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1280, 720);
        }
        assertTrue(shadowOf(preview.camera).isPreviewing());
        assertSame(holder, shadowOf(preview.camera).getPreviewDisplay());
    }
}
