/*
 * Checks that an uncaught exception on a plain thread is written to the crash log and kills the
 * process. The log path is read from the handler's static field by reflection. The old file is
 * deleted so that only this crash is read. The text must start with the message, hold a stack line
 * that starts with "at:", and give the cause's message after "Caused by:".
 */
package cn.org.bjca.sctelecom.modules.crash;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void anUncaughtExceptionOnAnyThreadIsLoggedAndEndsTheProcess() throws Exception {
		// the log's place is fixed when the handler's class loads (from external storage, as on the device)
		Field path = CrashHandler.class.getDeclaredField("crashLogPath");
		path.setAccessible(true);
		File log = new File((String) path.get(null));
		assertTrue(log.getPath(), log.getPath().endsWith("/AnySign/lastCrash.txt"));
		log.delete();

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker broke", new IOException("disk gone"));
		});
		worker.start();
		// Waits up to ten seconds; the uncaught-exception handler runs on the dying thread, so the
		// join also waits for the log to be written.
		worker.join(10000);

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("worker broke"));
		assertTrue(text, text.contains("at:" + CrashHandlerTest.class.getName()));
		assertTrue(text, text.contains("Caused by:disk gone\n"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
