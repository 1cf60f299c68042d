/*
 * Tests the update check that the main screen makes on start, against the stub server's version
 * file and APK. The server gets a version and a '#'-separated change list, which the dialog shows
 * as bullet lines. OK downloads the APK to external storage and starts an install intent. Cancel
 * finishes the screen, and a failed download shows the server-error alert. Version 2 is offered,
 * while version 1 gives no update dialog.
 */
package cn.org.bjca.sctelecom.modules.update;

import static cn.org.bjca.sctelecom.MainActivityTest.Rig.await;
import static cn.org.bjca.sctelecom.BjcaConfigTest.dialogText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.org.bjca.sctelecom.BjcaConfigTest;
import cn.org.bjca.sctelecom.MainActivity;
import cn.org.bjca.sctelecom.MainActivityTest;
import cn.org.bjca.sctelecom.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpdateManagerTest {
	private BjcaConfigTest.MainScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = new BjcaConfigTest.MainScreen();
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void higherVersionOffersTheUpdateAndOkDownloadsAndInstallsIt() throws Exception {
		screen.server.setVersion(2, "改进签名#修复上传");
		screen.server.setApk("apk of version 2".getBytes("UTF-8"));
		MainActivity activity = screen.start();
		await("the update dialog", () -> "软件更新".equals(dialogText(R.id.custom_dialog_title)));
		// Example: "改进签名#修复上传" becomes two lines starting with "·" and ending with "；", between
		// the "(2)" header and the closing question.
		assertEquals("新版本:(2)包含内容：\n\n·改进签名；\n·修复上传；\n\n是否更新？", dialogText(R.id.custon_dialog_view));

		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
		// Right after OK, the latest dialog shows the download title.
		assertEquals("正在下载", dialogText(R.id.custom_dialog_title));
		Intent[] install = new Intent[1];
		// Polls until an activity start is recorded; the one-element array lets the lambda keep
		// the intent.
		await("the install intent", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The APK is saved under external storage with the name the stub server gives version 2.
		File apk = new File(Environment.getExternalStorageDirectory(), StubServer.versionName(2));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertArrayEquals("apk of version 2".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
		// The progress dialog is closed once the install starts.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVersionFileArrivingInPartsStillOffersTheUpdate() throws Exception {
		// 101 items take each well over ten UTF-8 bytes, so the version file runs past a kilobyte
		// and arrives in more than one read.
		StringBuilder items = new StringBuilder("改进签名");
		for (int i = 1; i <= 100; i++)
			items.append("#修复第").append(i).append("项");
		screen.server.setVersion(2, items.toString());
		// holdDownloads makes the server pause its response, so the check gets only part of the
		// file until releaseDownloads.
		screen.server.holdDownloads();
		screen.start();
		await("the version check", () -> !screen.server.requests("/update/version.txt").isEmpty());
		Thread.sleep(300); // the check has its first kilobyte; the rest follows
		screen.server.releaseDownloads();
		await("the update dialog", () -> "软件更新".equals(dialogText(R.id.custom_dialog_title)));
		// The last item must survive the split read.
		assertTrue(dialogText(R.id.custon_dialog_view).endsWith("·修复第100项；\n\n是否更新？"));
	}

	@Test
	public void aDownloadThatFailsClosesTheProgressAndSaysSo() throws Exception {
		screen.server.setVersion(2, null);
		MainActivity activity = screen.start();
		await("the update dialog", () -> "软件更新".equals(dialogText(R.id.custom_dialog_title)));
		// Stopping the server before OK makes the download fail.
		screen.server.stop(); // the server can no longer be reached
		MainActivityTest.press(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok));
		await("the failure message", () -> MainActivityTest.Rig.texts().contains(activity.getString(R.string.alert_message_server_error)));
		assertFalse(MainActivityTest.Rig.texts().contains("正在下载"));
		// No install intent was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelFinishesTheScreen() throws Exception {
		screen.server.setVersion(2, null);
		MainActivity activity = screen.start();
		await("the update dialog", () -> "软件更新".equals(dialogText(R.id.custom_dialog_title)));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aVersionNotHigherOffersNothing() throws Exception {
		screen.server.setVersion(1, null);
		screen.start();
		await("the version check", () -> !screen.server.requests("/update/version.txt").isEmpty());
		// Nothing signals a check that offers nothing, so the test waits a fixed 300 ms and runs
		// the main looper before it inspects every dialog shown.
		Thread.sleep(300);
		BjcaConfigTest.idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView title = dialog.findViewById(R.id.custom_dialog_title);
			assertTrue(title == null || !"软件更新".equals(title.getText().toString()));
		}
	}
}
