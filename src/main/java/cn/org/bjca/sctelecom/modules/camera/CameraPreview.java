package cn.org.bjca.sctelecom.modules.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Activity whose whole content is a single Preview surface.
 */
public class CameraPreview extends Activity {
    private Preview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        preview = new Preview(this);
        setContentView(preview);
    }
}
