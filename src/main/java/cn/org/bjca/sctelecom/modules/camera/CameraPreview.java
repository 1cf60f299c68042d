package cn.org.bjca.sctelecom.modules.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * Activity whose whole content is a single Preview surface, in a RelativeLayout that takes the
 * layout params the Preview gives itself.
 */
public class CameraPreview extends Activity {
    private Preview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        preview = new Preview(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(preview);
        setContentView(layout);
    }
}
