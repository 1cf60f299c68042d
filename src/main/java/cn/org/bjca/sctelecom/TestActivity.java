/*
 * Asks TempImageStore to start the camera for this activity with the value 20 as soon as it is
 * created, before the base onCreate runs.
 */
package cn.org.bjca.sctelecom;

import android.app.Activity;
import android.os.Bundle;

import cn.org.bjca.sctelecom.modules.camera.TempImageStore;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TempImageStore.getInstance(getApplicationContext()).startCamera(this, 20);
		super.onCreate(savedInstanceState);
	}

}
