/*
 * Checks that the launcher entry resolves to the login screen and that, with no operator stored,
 * starting that screen at once shows a dialog with the not-bound alert as its message. The class
 * is looked up through the package manager, so a changed launcher entry fails the first assertion
 * before any screen is built.
 */
package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNoOperatorShowsTheNotBoundPrompt() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);

        // setup() runs create, start and resume, so a dialog shown in any of them is already the
        // latest one here.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView message = prompt.findViewById(R.id.custon_dialog_view);
        assertEquals(activity.getString(R.string.alert_message_not_bound), message.getText().toString());
    }
}
