/*
 * Drives the idle ad layer over the main screen through its timer task, touches and server pushes.
 * start() builds the main screen with the stub server, then cancels the manager's own idle task
 * and keeps it, so each idlePeriod() runs one period by hand and lets a slide of up to 1.5 s
 * finish on the main looper. Pictures or a video are written to the configured ad folders first
 * and deleted after each test, so no test sees another's files.
 */
package cn.org.bjca.sctelecom.modules.media;

import static cn.org.bjca.sctelecom.BjcaConfigTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

import cn.org.bjca.sctelecom.BjcaConfig;
import cn.org.bjca.sctelecom.BjcaConfigTest;
import cn.org.bjca.sctelecom.MainActivityTest;
import cn.org.bjca.sctelecom.MainActivity;
import cn.org.bjca.sctelecom.R;
import stubserver.StubServer;

/** The idle ads over the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class MediaVisibilityManagerTest {
	/**
	 * Builds the main screen and its stub server; tearDown stops it even when a test fails.
	 */
	private BjcaConfigTest.MainScreen screen;
	private MainActivity main;
	private MediaVisibilityManager manager;
	/**
	 * The manager's idle task, taken by reflection and cancelled, so only the test runs it.
	 */
	private TimerTask tick;

	@Before
	public void setUp() throws Exception {
		screen = new BjcaConfigTest.MainScreen();
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
		// Empties both ad folders; listFiles gives null for a missing folder, hence the null
		// check.
		for (String dir : new String[] { BjcaConfig.picAdPath, BjcaConfig.videoAdPath }) {
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
		}
	}

	/**
	 * Writes a solid 64 by 48 PNG of the given colour into the picture ad folder, creating the
	 * folder first.
	 */
	private static void picture(String name, int color) throws Exception {
		new File(BjcaConfig.picAdPath).mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(BjcaConfig.picAdPath, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts the main screen and takes its idle timer over: the timer must be running, then the test plays it. */
	private void start() throws Exception {
		manager = BjcaConfigTest.MainScreen.mediaController(main = screen.start());
		Field field = MediaVisibilityManager.class.getDeclaredField("idleShowTask");
		field.setAccessible(true);
		tick = (TimerTask) field.get(manager);
		// cancel() returns true only for a task that was scheduled and not yet cancelled, so this
		// proves the manager started its timer; from here on the task runs only when the test
		// calls it.
		assertTrue("the idle timer runs", tick.cancel());
	}

	/** One period of the idle timer: its task runs, as on the timer's thread, and a slide it starts ends. */
	private void idlePeriod() {
		tick.run();
		// 1.5 s of looper time lets a slide animation started by the tick run to its end; the
		// tests use the same wait after taps and pushes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	private static void touch(MainActivity main, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at one point make a tap; idle() then runs whatever the tap
		// posted.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void startWithPictures() throws Exception {
		picture("a.png", Color.RED);
		picture("b.png", Color.BLUE);
		start();
		assertEquals(View.INVISIBLE, manager.mediaView.getVisibility());
		idlePeriod(); // the first period after the screen resumed counts as active
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics: the pictures are decoded for real
	public void picturesSlideInAfterTheIdleTimeAndATapSlidesThemOut() throws Exception {
		startWithPictures();
		MediaPlayerImpl media = manager.mediaView;
		assertEquals(View.INVISIBLE, media.getVisibility());
		idlePeriod();
		assertEquals(View.VISIBLE, media.getVisibility());
		// Both pictures become frames of one running animation in the background of the layer's
		// first child.
		AnimationDrawable frames = (AnimationDrawable) media.getChildAt(0).getBackground();
		assertEquals(2, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());

		touch(main, 640, 400);
		// The tap starts the slide out; once it ends, the layer is hidden and its children are
		// removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.INVISIBLE, media.getVisibility());
		assertFalse(manager.isVisible());
		assertEquals(0, media.getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLogoutWhileThePicturesShowLeavesNoRecycledPictureOnTheScreen() throws Exception {
		startWithPictures();
		idlePeriod();
		assertEquals(View.VISIBLE, manager.mediaView.getVisibility());
		// The logout arrives over the push link, so the test waits for the operator's registration
		// before sending it.
		MainActivityTest.Rig.await("the push link", () -> screen.server.registrations().contains("oper1"));
		screen.server.logout();
		MainActivityTest.Rig.await("the main screen to finish", main::isFinishing);
		// the finishing screen is drawn until its window goes
		View window = main.getWindow().getDecorView();
		// Drawing the whole window into an off-screen bitmap throws if any view still draws a
		// recycled picture; the test passes when this returns.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aTouchOnTheMainScreenPostponesTheAds() throws Exception {
		startWithPictures();
		touch(main, 48, 600); // the empty part of the tab column
		// The touch restarts the idle count, so this period counts as active and only the next one
		// shows the ads.
		idlePeriod();
		assertEquals(View.INVISIBLE, manager.mediaView.getVisibility());
		idlePeriod();
		assertEquals(View.VISIBLE, manager.mediaView.getVisibility());
	}

	@Test
	public void aPushedDocumentSlidesTheAdsOutAndKeepsThemHiddenWhileItIsOpen() throws Exception {
		startWithPictures();
		idlePeriod();
		assertEquals(View.VISIBLE, manager.mediaView.getVisibility());
		MainActivityTest.Rig.await("the push link", () -> screen.server.registrations().contains("oper1"));
		// Queues a sample PDF for the operator and pushes message type 1 for it; the document then
		// replaces the empty-page container.
		screen.server.push("oper1", 1, screen.server.queueDocument("oper1", StubServer.samplePdf("doc"), null));
		MainActivityTest.Rig.await("the document", () -> main.findViewById(R.id.nopage_container).getVisibility() != View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.INVISIBLE, manager.mediaView.getVisibility());
		// Two more periods, which would show the ads without a document, leave them hidden while
		// it stays open.
		idlePeriod();
		idlePeriod();
		assertEquals(View.INVISIBLE, manager.mediaView.getVisibility());
	}

	@Test
	public void theVideoAdPlaysTheFileInVideoAd() throws Exception {
		// The "listAd" preference set to "video" makes the manager take its ad from the video
		// folder rather than the pictures.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("listAd", "video").commit();
		new File(BjcaConfig.videoAdPath).mkdirs();
		File video = new File(BjcaConfig.videoAdPath, "ad.mp4");
		// Sixteen zero bytes are enough, since the shadowed video view only records the URI and
		// the playback state.
		Files.write(video.toPath(), new byte[16]);
		start();
		// With no pictures, startWithPictures is skipped, so the first period here counts as
		// active and the second shows the video.
		idlePeriod();
		idlePeriod();
		assertEquals(View.VISIBLE, manager.mediaView.getVisibility());
		ShadowVideoView player = shadowOf((TransparentVideoView) manager.mediaView.getChildAt(0));
		assertEquals(Uri.fromFile(video).toString(), player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// The shadow never prepares a player, so the prepared listener is called by hand with a
		// fresh one; it must switch looping on.
		MediaPlayer prepared = new MediaPlayer(); // the player the video view prepares
		player.getOnPreparedListener().onPrepared(prepared);
		assertTrue(prepared.isLooping());
	}
}
