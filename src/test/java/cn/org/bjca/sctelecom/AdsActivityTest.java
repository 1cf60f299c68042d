/*
 * Robolectric check that the activity the manifest resolves for AdsActivity starts, stays open,
 * and puts no views in its content frame.
 */
package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	@Test
	public void opensAsAnEmptyScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class);
		// Launches whatever class the manifest maps this intent to; if none is declared,
		// resolveActivity gives null and this line throws.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity ads = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		assertFalse(ads.isFinishing());
		// Zero children under android.R.id.content means no layout was set.
		assertEquals(0, ((ViewGroup) ads.findViewById(android.R.id.content)).getChildCount());
	}
}
