/*
 * Robolectric tests that tap rows of the settings list and then check the effect elsewhere: the
 * next main screen's media view, the about dialog, the network test's requests to the stub server,
 * a skipped update check, the polling service being stopped, and the camera colour effect.
 * MainScreen supplies the stub server, a saved operator and the bound PollingService for each
 * test; setUp builds it and tearDown finishes its activities and resets the process. A setting
 * tapped in BjcaConfig is checked on a screen started afterwards in the same test.
 */
package cn.org.bjca.sctelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sctelecom.modules.db.OperatorRecords;
import cn.org.bjca.sctelecom.modules.media.MediaPlayerImpl;
import cn.org.bjca.sctelecom.modules.media.MediaVisibilityManager;
import cn.org.bjca.sctelecom.modules.media.TransparentVideoView;
import cn.org.bjca.sctelecom.modules.service.PollingService;
import stubserver.StubServer;

/** The settings screen's jobs; also the main-screen harness the update and ad tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class BjcaConfigTest {

	/**
	 * Built fresh for every test; its constructor starts the server.
	 */
	private MainScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = new MainScreen();
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when a test fails, so the server and process state are reset before the next
		// test.
		screen.stop();
	}

	private static BjcaConfig openSettings(Intent intent) {
		BjcaConfig config = Robolectric.buildActivity(BjcaConfig.class, intent).setup().get();
		// Runs work the settings screen posted during setup before the caller reads its list.
		idle();
		return config;
	}

	/** Taps the preference's row in the settings list, as a user does. */
	private static Preference click(BjcaConfig config, String key) {
		ListView list = config.getListView();
		// Walks adapter positions rather than child views, so rows not laid out on screen are
		// still found.
		for (int i = 0; i < list.getCount(); i++) {
			Preference preference = (Preference) list.getItemAtPosition(i);
			if (key.equals(preference.getKey())) {
				list.performItemClick(null, i, i);
				idle();
				return preference;
			}
		}
		// A missing key fails the test with that key in the message instead of returning null.
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void configButtonOpensSettingsAndTheAdTypeReachesTheNextMainScreen() throws Exception {
		MainActivity main = screen.start();
		main.findViewById(R.id.btn_config).performClick();
		// The tap only records a start request; the intent is read from the shadow and launched
		// here by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BjcaConfig.class.getName(), intent.getComponent().getClassName());
		BjcaConfig config = openSettings(intent);

		Preference listAd = click(config, "listAd");
		// The summary before any choice is made.
		assertEquals("图片", listAd.getSummary());
		// Picks item 1 of the list dialog, which the next asserts show is the video option.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		assertEquals("视频" + config.getString(R.string.preference_summary_ad), listAd.getSummary());
		assertEquals("video", ((ListPreference) listAd).getValue());

		new File(BjcaConfig.videoAdPath).mkdirs();
		File video = new File(BjcaConfig.videoAdPath, "ad.mp4");
		// Writes 16 zero bytes; the check below is on which view type the main screen picks, not
		// on playback.
		Files.write(video.toPath(), new byte[16]);
		try {
			MediaPlayerImpl media = mediaView(screen.start());
			assertTrue(media.getChildAt(0) instanceof TransparentVideoView);
		} finally {
			// Deleted in finally so later tests do not find a video ad.
			video.delete();
		}
	}

	private static MediaPlayerImpl mediaView(MainActivity main) {
		ViewGroup content = main.findViewById(android.R.id.content);
		// Relies on the main layout: the content root's first child holds the media view as its
		// second child.
		return (MediaPlayerImpl) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	@Test
	public void aboutShowsTheAboutImageWithoutAFrame() {
		BjcaConfig config = openSettings(null);
		click(config, "about");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// A colour of 0 is fully transparent, so no frame is drawn behind the image.
		assertEquals(0, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
		ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.about, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void testNetworkShowsTheNetworkDialog() throws Exception {
		BjcaConfig config = openSettings(null);
		click(config, "testNetwork");
		// The dialog appears asynchronously, so Rig.await polls until it shows.
		MainActivityTest.Rig.await("the network dialog", () -> dialogText(R.id.cunstom_dialog_dbrate) != null);
		assertEquals("丢包率：0%", dialogText(R.id.cunstom_dialog_dbrate));
		assertTrue(dialogText(R.id.custom_dialog_view).startsWith(config.getString(R.string.alert_message_your_network)));
		assertTrue(dialogText(R.id.custom_dialog_text_view_lb).startsWith("上传速度："));
		assertTrue(dialogText(R.id.custom_dialog_text_view_rb).startsWith("下载速度："));
		// A single run makes ten requests to /test with testType 0.
		assertEquals(10, screen.server.requests("/test").stream().filter(r -> "0".equals(r.get("testType"))).count());
	}

	@Test
	public void checkUpdateOffSkipsTheUpdateCheck() throws Exception {
		// A newer version is offered, so the absence of a request cannot be put down to there
		// being nothing to update.
		screen.server.setVersion(2, null);
		click(openSettings(null), "checkUpdate");
		MainActivity main = screen.start();
		// Gives a background check time to start before asserting that none was made.
		Thread.sleep(300);
		idle();
		assertTrue(screen.server.requests("/update/version.txt").isEmpty());
		assertFalse(main.isFinishing());
	}

	@Test
	public void checkRunServiceOffStopsThePollingServiceWhenTheMainScreenFinishes() throws Exception {
		click(openSettings(null), "checkRunService");
		MainActivity main = screen.start();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Nothing is stopped while the main screen is still open.
		assertEquals(null, app.getNextStoppedService());
		main.finish();
		assertEquals(PollingService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void checkMonoOnGivesTheCameraTheMonoEffect() {
		click(openSettings(null), "checkMonoOn");
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera info has to be registered before CameraActivity opens a camera.
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// Called by hand because no real surface is created under Robolectric.
		camera.preview.surfaceCreated(camera.preview.getHolder());
		assertEquals(Camera.Parameters.EFFECT_MONO, camera.preview.camera.getParameters().getColorEffect());
	}

	/** Stub server, a bound operator and PollingService's binder for bindService, as the system would give it. */
	public static class MainScreen {
		/**
		 * Started in the constructor and stopped in stop().
		 */
		public final StubServer server = new StubServer();
		public ServiceController<PollingService> service;
		private final List<MainActivity> started = new ArrayList<>();

		public MainScreen() throws Exception {
			server.start();
			Application app = RuntimeEnvironment.getApplication();
			// Clears state left by earlier tests before new records are saved.
			MainActivityTest.Rig.freshProcess();
			// The record's last field matches the operator name given to the server below.
			OperatorRecords.getInstance(app).saveRecord("510000|1001|oper1");
			OperatorRecords.getInstance(app).saveIndex(0);
			server.addOperator("oper1");
			service = Robolectric.buildService(PollingService.class).create();
			// bindService for PollingService then returns this created service's binder instead of
			// starting another.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
					service.get().onBind(new Intent()));
		}

		public MainActivity start() {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Kept so that stop() can finish every screen this harness opened.
			started.add(activity);
			idle();
			return activity;
		}

		public static MediaVisibilityManager mediaController(MainActivity activity) {
			return activity.mediaController;
		}

		public void stop() {
			// finishing cancels the screen's ad timer
			for (MainActivity activity : started)
				if (!activity.isFinishing())
					activity.finish();
			service.destroy();
			server.stop();
			// Resets again so that nothing saved in this test reaches the next one.
			MainActivityTest.Rig.freshProcess();
		}
	}

	public static void idle() {
		// Runs every task queued on the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a view in the latest dialog, or null while none shows. */
	public static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A latest dialog that is no longer showing counts as none.
		if (dialog == null || !dialog.isShowing())
			return null;
		TextView view = dialog.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
