/*
 * Drives the CheckUploadBugFile service on Robolectric's paused main looper, counting error logs
 * under its tag as the sign of a check that found the break folder empty. The timing shows a first
 * check at 30 seconds and one every 30 after, no error while bug.log sits in the folder, and none
 * after destroy even once the folder is empty again.
 */
package com.zalvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.zalvotia.kapai.kapai;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CheckUploadBugFileTest {
	private static long emptyFolderLogs() {
		return ShadowLog.getLogsForTag("CheckUploadBugFile").stream()
				.filter(item -> item.type == Log.ERROR).count();
	}

	private static void idle(int seconds) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void checksTheBreakFolderEveryThirtySecondsUntilDestroyed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<CheckUploadBugFile> service = Robolectric.buildService(CheckUploadBugFile.class).create();

		idle(29);
		assertEquals(0, emptyFolderLogs());
		idle(1);
		assertEquals(1, emptyFolderLogs());
		idle(30);
		assertEquals(2, emptyFolderLogs());

		// createNewFile returns false for an existing file, so this also proves the folder started
		// without bug.log.
		assertTrue(new File(kapai.getBreakPath(), "bug.log").createNewFile());
		idle(30);
		assertEquals(2, emptyFolderLogs());

		service.destroy();
		new File(kapai.getBreakPath(), "bug.log").delete();
		idle(90);
		assertEquals(2, emptyFolderLogs());
	}
}
